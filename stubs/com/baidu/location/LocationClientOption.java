// Stand-in for com.baidu.location.LocationClientOption: the settings of a LocationClient. Only the
// cache time-out and the address flag change what the stand-in does.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	int wifiCacheTimeOut;
	boolean isNeedAddress;

	/** No effect: the stand-in only reads the last known fixes, which cost no power. */
	public void setLocationMode(LocationMode mode) {
	}

	/** No effect: the stand-in runs in the app's process. */
	public void setIgnoreKillProcess(boolean ignore) {
	}

	/** No effect: the stand-in collects no crash information. */
	public void SetIgnoreCacheException(boolean ignore) {
	}

	/** Milliseconds after which a fix counts as cached (TypeCacheLocation); 0: never. */
	public void setWifiCacheTimeOut(int millis) {
		this.wifiCacheTimeOut = millis;
	}

	/** No effect: mock fixes are taken like others (a test sets its fix that way). */
	public void setEnableSimulateGps(boolean enable) {
	}

	/** Whether to look up the city and district of the fix. */
	public void setIsNeedAddress(boolean need) {
		this.isNeedAddress = need;
	}
}
