/*
 * Robolectric tests of the loading screen, each started through LoadingRun and awaited in real
 * time until the screen finishes and has started the map. They check how a location fix, or the
 * lack of one, reaches the map's Intent, how the stored language sets the locale, how the back key
 * behaves while data is copied, and which analytics calls show up in the FlurryAgent stub's log.
 */
package info.britenix.hkmtr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import info.britenix.hkmtr.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BriteNixLoadingTest {

	@Test
	public void gpsFixReachesTheMap() throws Exception {
		// No fix is held, so the screen keeps waiting until the simulated GPS fix passes from the
		// shadow LocationManager through the location client's listener into MyLocation.
		BriteNixLoading loading = LoadingRun.start(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.28);
		fix.setLongitude(114.16);
		LocationManager manager = (LocationManager) loading.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		// Runs the main looper so the queued location callback is delivered before polling starts.
		LoadingRun.idle();

		Intent map = LoadingRun.awaitMap(loading);
		assertEquals(MetroMap.class.getName(), map.getComponent().getClassName());
		assertEquals(22.28, map.getDoubleExtra("latitude", 0), 0);
		assertEquals(114.16, map.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void withoutFixTheMapOpensAfterFiveSeconds() throws Exception {
		long started = System.currentTimeMillis();
		Intent map = LoadingRun.awaitMap(LoadingRun.start(null));
		// 4500 instead of 5000 leaves room for clock and sleep granularity while still proving
		// that the screen waited.
		assertTrue(System.currentTimeMillis() - started >= 4500);
		// -1 in both extras is what the map receives when no fix came.
		assertEquals(-1, map.getDoubleExtra("latitude", 0), 0);
		assertEquals(-1, map.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void languageKeyPicksTheLocale() throws Exception {
		// Each pair is the stored language_key and the expected locale; the last case has no
		// stored key at all and expects zh_TW.
		String[][] cases = { { "EN", "en_US" }, { "ZHT", "zh_TW" }, { "ZHS", "zh_CN" }, { null, "zh_TW" } };
		LoadingRun.holdFix();
		for (String[] c : cases) {
			// Clears the key left by the ZHS run, since start(null) writes nothing and the
			// preferences persist between runs within one test.
			if (c[0] == null)
				LoadingRun.app().getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).edit().clear().commit();
			BriteNixLoading loading = LoadingRun.start(c[0]);
			// Read right after setup, before the map opens and the screen finishes.
			Locale locale = loading.getResources().getConfiguration().locale;
			LoadingRun.awaitMap(loading);
			assertEquals(String.valueOf(c[0]), c[1], locale.toString());
		}
	}

	@Test
	public void backKeyIsConsumedWhileLoading() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		LoadingRun.holdFix();
		BriteNixLoading loading = LoadingRun.start(null);
		// A first start copies the data, so the wait toast appears; back is then expected to be
		// consumed and to show the back notice.
		LoadingRun.awaitToast(loading.getString(R.string.copyfilewaitnotify));
		assertTrue(loading.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(loading.getString(R.string.copyfilebacknotify), ShadowToast.getTextOfLatestToast());
		LoadingRun.awaitMap(loading);

		ShadowToast.reset();
		// The first run left current data, so nothing is copied; back is still consumed but must
		// show no toast.
		loading = LoadingRun.start(null);
		assertTrue(loading.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		LoadingRun.awaitMap(loading);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void analyticsSessionAndLoadingEvents() throws Exception {
		LoadingRun.holdFix();
		// The controller is kept so the activity can be paused and stopped after the map opens.
		ActivityController<BriteNixLoading> controller = LoadingRun.controller(null);
		LoadingRun.awaitMap(controller.get());
		controller.pause().stop();
		String logged = ShadowLog.getLogsForTag("FlurryAgent").toString();
		// "logEvent loading {" matches the stub's format for an event with a parameter map, so a
		// plain logEvent("loading") would not pass.
		assertTrue(logged, logged.contains("onStartSession") && logged.contains("logEvent loading {"));
		assertTrue(logged, logged.contains("onEndSession"));
	}
}
