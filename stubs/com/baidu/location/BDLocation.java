// Stand-in for the Baidu location SDK's BDLocation (the SDK is served by no registry here):
// one fix as the device's positioning service reported it, with no coordinate conversion.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;

	public BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
