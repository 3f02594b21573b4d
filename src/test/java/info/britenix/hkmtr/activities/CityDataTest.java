/*
 * Robolectric tests of how the loading screen prepares city 99: the first start unpacks its zip
 * and parses the .rgd, a later start with current data copies nothing, older data is copied again,
 * and a failed copy ends with an error toast and no map.
 */
package info.britenix.hkmtr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import info.britenix.hkmtr.R;
import info.britenix.hkmtr.util.CityManager;
import info.britenix.hkmtr.util.Constants;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityDataTest {

	/**
	 * What unpacking 99.zip must leave under the data path, including the marker file named after
	 * the data version.
	 */
	private static final String[] FILES = { "99/99.rgd", "99/99_b/route_map_v5.htm", "99/99_b/route_map_v5_zht.htm", "99/6.36" };

	private File data(String name) {
		return new File(Constants.getDataPath(LoadingRun.app()), name);
	}

	@Test
	public void firstStartCopiesAndParsesTheCity() throws Exception {
		LoadingRun.runWithFix(null);
		for (String name : FILES)
			assertTrue(name, data(name).exists());
		assertEquals("6.36", CityManager.getSingleton().getLocalVersion());
		assertNotNull(CityManager.getSingleton().getCityName(LoadingRun.app()));
		assertEquals(LoadingRun.app().getString(R.string.copyfilewaitnotify), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterStartKeepsCurrentDataAndRecopiesOlder() throws Exception {
		LoadingRun.runWithFix(null);
		// The zip left by the first run is deleted, so its reappearance shows whether a later run
		// copied again.
		data("99.zip").delete();
		ShadowToast.reset();
		LoadingRun.runWithFix(null);
		assertFalse("current data is not copied again", data("99.zip").exists());
		assertEquals(0, ShadowToast.shownToastCount());

		// Rewriting the .rgd with version 6.35, below the 6.36 this build ships, makes the local
		// data count as old.
		FileWriter rgd = new FileWriter(data("99/99.rgd"));
		rgd.write("name=old\nversion=6.35\n");
		rgd.close();
		LoadingRun.runWithFix(null);
		assertTrue(data("99.zip").exists());
		assertTrue(new String(Files.readAllBytes(data("99/99.rgd").toPath()), "UTF-8").contains("version=6.36"));
		assertEquals("6.36", CityManager.getSingleton().getLocalVersion());
	}

	@Test
	public void failedCopyShowsTheErrorAndCloses() throws Exception {
		// A directory at the zip's path makes the copy fail.
		data("99.zip").mkdirs();
		LoadingRun.holdFix();
		BriteNixLoading loading = LoadingRun.start(null);
		Thread monitor = null;
		// The monitor thread is looked up right after start, while it is still alive and waiting
		// for the copy.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof BriteNixLoading.CopyEndMonitorThread)
				monitor = t;
		LoadingRun.awaitToast("Error occured while preparing data.");
		assertTrue(loading.isFinishing());
		// Waits up to 8 seconds; the test expects the monitor to end on its own after the failure.
		monitor.join(8000);
		assertFalse("the monitor thread ends", monitor.isAlive());
		assertNull(shadowOf(loading).getNextStartedActivity());
	}
}
