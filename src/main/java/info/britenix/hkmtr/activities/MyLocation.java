/*
 * Application subclass that creates the location client once per process and copies each fix it
 * delivers into two volatile fields, which stay 0 until the first fix arrives and are read from
 * other threads.
 */
package info.britenix.hkmtr.activities;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** The application: owns the location client and keeps its last fix for the loading screen. */
public class MyLocation extends Application {

	public LocationClient mLocationClient;
	// Set by the location callback and polled by BriteNixLoading's PositionThread.
	public volatile double latitude;
	public volatile double lontitude;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				latitude = location.getLatitude();
				lontitude = location.getLongitude();
			}
		});
	}
}
