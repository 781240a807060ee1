// Stand-in for com.baidu.location.LocationClient, a device-and-server location service: start()
// takes the freshest last known fix of LocationManager's GPS, network and passive providers, and
// the city and district of it from Geocoder, and hands the result to each registered listener on
// the main looper (a failure type when there is no fix).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners =
			new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Looks the location up at once (Geocoder blocks while it asks) and posts the result to the
	 * listeners.
	 */
	public void start() {
		// Runs on the caller's thread, so a call from the main thread blocks there while Geocoder
		// asks; the Baidu client returns at once and locates in its own service.
		final BDLocation location = locate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDAbstractLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Drops a result not yet delivered. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private BDLocation locate() {
		Location fix = lastKnownFix();
		if (fix == null) {
			return new BDLocation(BDLocation.TypeNone, 0, 0, null, null);
		}
		int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		long age = System.currentTimeMillis() - fix.getTime();
		if (option.wifiCacheTimeOut > 0 && age > option.wifiCacheTimeOut) {
			type = BDLocation.TypeCacheLocation;
		}
		String city = null;
		String district = null;
		Address address = option.isNeedAddress ? address(fix) : null;
		if (address != null) {
			city = address.getLocality();
			if (city == null) {
				city = address.getSubAdminArea();
			}
			district = address.getSubLocality();
		}
		// Latitude and longitude go out as the platform gives them (WGS84); the Baidu client
		// converts its fixes to its own coordinate systems, GCJ-02 by default.
		return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), city, district);
	}

	private Location lastKnownFix() {
		LocationManager manager = context.getSystemService(LocationManager.class);
		Location best = null;
		for (String provider : PROVIDERS) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				fix = null; // no permission, or no such provider
			}
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		return best;
	}

	@SuppressWarnings("deprecation")
	private Address address(Location fix) {
		try {
			List<Address> addresses =
					new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException | IllegalArgumentException e) {
			return null; // no geocoder service, or no network
		}
	}
}
