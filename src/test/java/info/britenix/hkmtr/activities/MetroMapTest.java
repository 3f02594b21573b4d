/*
 * Checks that the map, opened with the Intent the loading screen produced, loads a page that
 * exists and was chosen by the language setting.
 */
package info.britenix.hkmtr.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetroMapTest {

	private String shownPage(String language) throws Exception {
		MetroMap map = Robolectric.buildActivity(MetroMap.class, LoadingRun.runWithFix(language)).setup().get();
		ViewGroup content = (ViewGroup) map.findViewById(android.R.id.content);
		// setContentView placed the WebView as the content frame's first child.
		String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
		assertTrue(url, new File(url.substring("file://".length())).exists());
		return url;
	}

	@Test
	public void showsThePageOfTheLanguage() throws Exception {
		assertTrue(shownPage("ZHT").endsWith("/99/99_b/route_map_v5_zht.htm"));
		// ZHS gives zh_CN, which is not Locale.TRADITIONAL_CHINESE, so the default page is shown.
		assertTrue(shownPage("ZHS").endsWith("/99/99_b/route_map_v5.htm"));
	}
}
