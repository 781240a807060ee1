// Stand-in for com.baidu.location.BDAbstractLocationListener: receives LocationClient's results.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

	public abstract void onReceiveLocation(BDLocation location);

	/** Diagnostics about a failed attempt; this stand-in sends none. */
	public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
	}
}
