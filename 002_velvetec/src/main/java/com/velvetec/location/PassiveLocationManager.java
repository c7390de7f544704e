package com.velvetec.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.velvetec.util.AppContext;
import com.velvetec.util.AppLogger;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.FileUtil;

public class PassiveLocationManager {
	final private String TAG = "PassiveLocationManager";

	private LocationManager locationManager;
	private PassiveListener listener;

	/**
	 * The LocationManager is fetched only once permission is granted. Until then startUpdates and
	 * stopUpdates do nothing.
	 */
	public boolean hasPermission() {
		final Context context = AppContext.getContext();
		if (locationManager == null) {
			if (DeviceInfo.hasBackgroundLocationPermission(context)) {
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				return true;
			} else {
				AppLogger.infoWithTag(TAG,
						"PLM-Permission is not granted");
				return false;
			}
		} else {
			return DeviceInfo.hasBackgroundLocationPermission(context);
		}
	}

	public void startUpdates() {
		// Listens to locations delivered to the passive provider
		if (locationManager != null) {
			listener = new PassiveListener();
			try {
				// The passive provider delivers only locations that other requests produce.
				// Updates come at most every 1000 ms and after 10 m of movement.
				locationManager
						.requestLocationUpdates(
								LocationManager.PASSIVE_PROVIDER, 1000, 10,
								listener);
			} catch (SecurityException e) {
				AppLogger
						.logException(
								e,
								"PLM-Fail to request location update. Details: {0}",
								e.getMessage());
			} catch (IllegalArgumentException e) {
				AppLogger.logException(e,
						"PLM-Passive provider does not exist. Details: {0}",
						e.getMessage());
			}
		}
	}

	public void stopUpdates() {
		if (locationManager != null) {
			try {
				AppLogger.infoWithTag(TAG,
						"PLM-Remove updates passive location");
				// If startUpdates never ran, the listener is null. That failure and any other one
				// is logged, not thrown.
				locationManager.removeUpdates(listener);
			} catch (Exception e) {
				AppLogger.logException(e,
						"PLM-Fail to remove location listeners. Details: {0}",
						e.getMessage());
			}
		}
	}

	private class PassiveListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			AppLogger.infoWithTag(TAG, "PLM-onLocationChanged: "
					+ location);
			// Each location is written, with its receive time, to the "significant_locations"
			// file.
			final Context context = AppContext.getContext();
			final long timestamp = System.currentTimeMillis();
			FileUtil.writeLines(context, "significant_locations",
					DeviceInfo.describeLocation(location, timestamp));
		}

		@Override
		public void onProviderDisabled(String provider) {
			AppLogger.infoWithTag(TAG, "PLM-onProviderDisabled: "
					+ provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			AppLogger
					.infoWithTag(TAG, "PLM-onProviderEnabled: " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			AppLogger.infoWithTag(TAG, "PLM-onStatusChanged: " + status);
		}

	}
}
