/*
 * Shows the offline route map in a full-screen WebView, reading its page from the city data under
 * the app's files directory and choosing the page by the resources' current locale.
 */
package info.britenix.hkmtr.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import info.britenix.hkmtr.util.Constants;

import java.util.Locale;

/** Shows the route map page that BriteNixLoading prepared, in the UI locale that it set. */
public class MetroMap extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView mapView = new WebView(this);
		setContentView(mapView);

		String page = "route_map_v5.htm";
		// Locale.equals needs both language and country to match, so only zh_TW picks the
		// traditional-Chinese page; zh_HK or plain zh gets the default page.
		if (Locale.TRADITIONAL_CHINESE.equals(getResources().getConfiguration().locale))
			page = "route_map_v5_zht.htm";
		mapView.loadUrl("file://" + Constants.getDataPath(this) + "/99/99_b/" + page);
	}
}
