// Stand-in for the Baidu location SDK's LocationClientOption (the SDK is served by no registry
// here). It keeps the scan span, the one option that LocationClient.start uses.
package com.baidu.location;

public class LocationClientOption {

	int mScanSpan;

	/**
	 * Ignored in this stub, unlike the SDK's option, which turns GPS positioning on or off.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}
}
