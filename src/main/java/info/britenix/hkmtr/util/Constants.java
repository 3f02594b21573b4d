/*
 * Static helpers for the city data: the data root is the app's internal files directory, a city's
 * zip there is unpacked in place, and a local data version counts as current when it reaches the
 * version built into this class.
 */
package info.britenix.hkmtr.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Values shared by the activities: the device id, where the city data lives, and the data version
 * that this build ships in its assets.
 */
public class Constants {

	/** The data version in the assets; its marker file is <cityId>/6.36. */
	private static final float DATA_VERSION = 6.36f;
	private static String mPhoneIMEI;

	public static void setPhoneIMEI(String imei) {
		mPhoneIMEI = imei;
	}

	public static String getDataPath(Context context) {
		return context.getFilesDir().getPath();
	}

	/** Extracts <dataPath>/<cityId>.zip into <dataPath>; its entries carry the city's folder. */
	public static void extractStationFile(Context context, int cityId) throws IOException {
		String dataPath = getDataPath(context);
		// Entry names resolve under dataPath itself, not under a city folder, so an entry
		// 99/99.rgd lands at <dataPath>/99/99.rgd; try-with-resources closes the archive even when
		// an entry fails.
		try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(dataPath + "/" + cityId + ".zip"))) {
			byte[] buf = new byte[1024];
			ZipEntry entry;
			while ((entry = zipIn.getNextEntry()) != null) {
				File file = new File(dataPath, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made even when the zip lists no directory entry for them.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					int readedBytes;
					// read returns -1 at the end of the current entry, so each file receives only
					// its own bytes; the 1024-byte buffer only bounds each chunk.
					while ((readedBytes = zipIn.read(buf)) > 0) {
						out.write(buf, 0, readedBytes);
					}
				}
			}
		}
	}

	/** True when the local data of the city is at least the version that the assets hold. */
	public static boolean isNewVer(Context context, int cityId, float version) {
		// Only version is compared: 6.35 gives false and 6.36 gives true, since both sides are
		// then the same float value.
		return version >= DATA_VERSION;
	}
}
