package com.velvetec.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.velvetec.client.PermissionNotGrantedException;
import com.velvetec.util.AppContext;
import com.velvetec.util.AppLogger;
import com.velvetec.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the GSM cells seen recently, keyed by cell ID. Telephony callbacks and the public getters
 * all take the lock before touching the map.
 */
public class CellTowerTracker extends PhoneStateListener {
	private Lock lock = new ReentrantLock();

	@SuppressLint("UseSparseArrays")
	private Map<Integer, CellTower> cells = new HashMap<Integer, CellTower>();
	/**
	 * The constructor always replaces this value, so the five-minute default never applies.
	 */
	private long expiryMillis = (1000 * 60 * 5); // 5 minutes

	/**
	 * Registers this listener at once, so callbacks may run before the caller gets the tracker. A
	 * SecurityException from listen becomes PermissionNotGrantedException.
	 */
	public CellTowerTracker(long expiryMillis)
			throws PermissionNotGrantedException {
		this.expiryMillis = expiryMillis;
		cells.clear();

		final TelephonyManager manager = (TelephonyManager) AppContext
				.getSystemServiceSafely(Context.TELEPHONY_SERVICE);
		try {
			manager.listen(this,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
							| PhoneStateListener.LISTEN_CELL_LOCATION);
		} catch (SecurityException e) {
			DeviceInfo.throwPermissionNotGranted();
		}
	}

	/**
	 * The caller must hold the lock. With an expiry of 300000 ms, a tower stamped at time t is
	 * dropped by the first callback after t + 300000.
	 */
	private void evictExpired() {
		for (final Iterator<?> it = cells.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<Integer, CellTower> e = (Map.Entry<Integer, CellTower>) it
					.next();
			final CellTower tower = (CellTower) e.getValue();
			if (tower.getTimestamp() + this.expiryMillis < System
					.currentTimeMillis()) {
				it.remove();
			}
		}
	}

	public void setExpiryMillis(long expiryMillis) {
		try {

			lock.lock();
			this.expiryMillis = expiryMillis;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		try {
			lock.lock();
			evictExpired();

			final CellLocation cellLocation = ((TelephonyManager) AppContext
					.getSystemServiceSafely(Context.TELEPHONY_SERVICE))
					.getCellLocation();
			if (cellLocation instanceof GsmCellLocation) {
				final GsmCellLocation gsm = (GsmCellLocation) cellLocation;

				// Only cells already added by onCellLocationChanged get a strength. The GSM value
				// becomes dBm as 2 * value - 113, so 31 gives -51 and 0 gives -113.
				if (cells.containsKey(gsm.getCid())
						&& signalStrength.getGsmSignalStrength() != 99) {
					cells.get(gsm.getCid())
							.setSignalStrength(
									(2 * signalStrength.getGsmSignalStrength()) - 113);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onCellLocationChanged(CellLocation cellLocation) {
		try {

			lock.lock();
			evictExpired();

			if (cellLocation instanceof GsmCellLocation) {
				final GsmCellLocation gsm = (GsmCellLocation) cellLocation;
				// A known cell ID is left untouched, so its timestamp stays at first sighting.
				if (!cells.containsKey(gsm.getCid())) {
					int mobileCountryCode = Integer.MAX_VALUE;
					int mobileNetworkCode = Integer.MAX_VALUE;
					final String operator = ((TelephonyManager) AppContext
							.getSystemServiceSafely(Context.TELEPHONY_SERVICE))
							.getNetworkOperator();
					// The operator string is MCC then MNC, so "310260" gives 310 and 260. With
					// exactly three characters the MNC is empty, fails to parse and stays
					// Integer.MAX_VALUE.
					if (operator != null && operator.length() >= 3) {
						final String mcc = operator.substring(0, 3);
						final String mnc = operator.substring(3);

						try {
							mobileCountryCode = Integer.parseInt(mcc);
						} catch (Exception e) {
							AppLogger
									.logException(
											e,
											"An exception while parsing Mobile Country Code from network operator (MCC+MNC). Value: {0}",
											AppLogger.emptyIfBlank(mcc));
						}

						try {
							mobileNetworkCode = Integer.parseInt(mnc);
						} catch (Exception e) {
							AppLogger
									.logException(
											e,
											"An exception while parsing Mobile Network Code from network operator (MCC+MNC). Details: {0}",
											AppLogger.emptyIfBlank(mnc));
						}
					}
					final CellTower tower = new CellTower(gsm.getCid(),
							gsm.getLac(), mobileCountryCode, mobileNetworkCode,
							Integer.MAX_VALUE, Integer.MAX_VALUE,
							Integer.MAX_VALUE, System.currentTimeMillis());
					cells.put(gsm.getCid(), tower);
				}
			} else {
				AppLogger
						.warn("There is only GsmCellLocation supported! You need to extend this callback in order to support CDMA raido!");
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The list is new, but the CellTower objects are the ones held in the map.
	 */
	public List<CellTower> getCells() {
		final List<CellTower> result = new ArrayList<CellTower>();
		try {

			lock.lock();
			for (Map.Entry<Integer, CellTower> entry : cells.entrySet()) {
				result.add(entry.getValue());
			}
		} finally {
			lock.unlock();
		}
		return result;
	}

	/**
	 * Does not evict, so expired towers count until the next callback.
	 */
	public boolean isEmpty() {
		try {

			lock.lock();
			return cells.isEmpty();
		} finally {
			lock.unlock();
		}
	}
}
