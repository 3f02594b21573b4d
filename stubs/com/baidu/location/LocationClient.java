// Stand-in for the Baidu location SDK's LocationClient (the SDK is served by no registry here):
// start hands on to Android's LocationManager, GPS provider, and passes each fix to the listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.mScanSpan, 0, new LocationListener() {
			public void onLocationChanged(Location location) {
				BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
				for (BDLocationListener listener : mListeners)
					listener.onReceiveLocation(fix);
			}
		});
	}
}
