/*
 * Keeps one process-wide record of the current city's name and data version, filled by scanning
 * the city's .rgd file line by line; a later parse overwrites only the keys it finds, so values
 * from an earlier parse survive a file that lacks them.
 */
package info.britenix.hkmtr.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** The city parsed in this process, read from <dataPath>/<cityId>/<cityId>.rgd (key=value lines). */
public class CityManager {

	private static CityManager mSingleton;
	private String mCityName;
	private String mLocalVersion;

	public static synchronized CityManager getSingleton() {
		if (mSingleton == null)
			mSingleton = new CityManager();
		return mSingleton;
	}

	public void parseLocationCityList(Context context, int cityId) {
		String rgd = Constants.getDataPath(context) + "/" + cityId + "/" + cityId + ".rgd";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(rgd), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					// Only the first '=' splits the line, so a value may itself contain '='; lines
					// without one, blank lines included, are skipped.
					int eq = line.indexOf('=');
					if (eq < 0)
						continue;
					String key = line.substring(0, eq).trim();
					String value = line.substring(eq + 1).trim();
					// Keys and values are trimmed and a repeated key keeps its last value, e.g.
					// "version = 6.35" followed by "version=6.36" leaves 6.36.
					if (key.equals("name"))
						mCityName = value;
					else if (key.equals("version"))
						mLocalVersion = value;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getLocalVersion() {
		return mLocalVersion;
	}

	/** Null while no city was parsed in this process. */
	public String getCityName(Context context) {
		return mCityName;
	}
}
