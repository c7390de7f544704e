/*
 * Runs a timed BLE scan for iBeacon advertisements and hands the beacons heard to a listener.
 * startScan checks that BLE exists and is switched on, clears the heard map, starts the platform
 * scan and posts a finish task to the main looper. While the scan runs, the scan callback parses
 * advertisements into the heard map. When the duration ends, the finish task stops the scan and
 * reports a copy of the map under "beacons". Check failures, permission failures and scan failures
 * go through report, also on the main looper, and stopScan cancels both the pending finish and the
 * platform scan.
 */
package com.velvetec.indoor.beacon.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.velvetec.beacon.scanner.model.Beacon;
import com.velvetec.client.Error;
import com.velvetec.util.VelveTecLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Scans BLE advertisements for iBeacons (Apple manufacturer data 0x02 0x15: uuid, major, minor,
 * power) for a given time, then reports the beacons heard, the last reading of each. Results and
 * errors arrive on the main looper.
 */
public class BeaconScanner {
    /**
     * The Bluetooth SIG company id under which the manufacturer data is looked up.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The key is uuid, major and minor joined, so a beacon heard again replaces its earlier
     * reading and keeps its first-heard position; the scan callback and the finish task both lock
     * it.
     */
    private final Map<String, Beacon> heard = new LinkedHashMap<String, Beacon>();
    private BeaconScanListener listener;
    private String sessionId = "";
    private BluetoothLeScanner scanner;
    /**
     * The pending task that ends the current scan, or null when none is pending.
     */
    private Runnable finish;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
            // The data needs the 0x02 0x15 prefix and 23 bytes: 2 of prefix, 16 of uuid, 2 of
            // major, 2 of minor and 1 of power.
            if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
                return;
            }
            StringBuilder uuid = new StringBuilder();
            for (int i = 2; i < 18; i++) {
                uuid.append(String.format(Locale.US, "%02x", data[i]));
                // Dashes after bytes 5, 7, 9 and 11 give the 8-4-4-4-12 grouping of hex digits.
                if (i == 5 || i == 7 || i == 9 || i == 11) {
                    uuid.append('-');
                }
            }
            // Each value is a big-endian unsigned 16-bit number; masking with 0xff keeps a byte
            // such as 0x9C at 156, so the bytes 0x01 0x9C give 412.
            String major = String.valueOf(((data[18] & 0xff) << 8) | (data[19] & 0xff));
            String minor = String.valueOf(((data[20] & 0xff) << 8) | (data[21] & 0xff));
            synchronized (heard) {
                // data[22] is stored as the signed power byte, exactly as it was read.
                heard.put(uuid + major + minor, new Beacon(uuid.toString(), major, minor, result.getRssi(), data[22]));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            VelveTecLogger.error("Beacon scan failed. Code: " + errorCode);
            // The scan stops before the error is reported, so the pending finish task is removed
            // and cannot also report results.
            stopScan();
            report(Error.UNEXPECTED);
        }
    };

    public BeaconScanner(Context context) {
        this.context = context;
    }

    public void setListener(BeaconScanListener listener) {
        this.listener = listener;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * indoor marks a scan of the indoor updating session (logged); restartBle stops a scan still
     * running before this one starts.
     */
    public synchronized void startScan(int durationMs, boolean indoor, boolean restartBle) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing adapter or a missing BLE feature gives BLE_NOT_SUPPORTED; an adapter that is
        // present but switched off is caught below as BLUETOOTH_DISABLED.
        if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            report(Error.BLE_NOT_SUPPORTED);
            return;
        }
        if (!adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            report(Error.BLUETOOTH_DISABLED);
            return;
        }
        if (restartBle) {
            stopScan();
        }
        VelveTecLogger.info("Beacon scan of session " + sessionId + (indoor ? " (indoor)" : "") + " for " + durationMs + " ms");
        // The map is cleared before the new scan starts, so readings from earlier sessions don't
        // carry over.
        synchronized (heard) {
            heard.clear();
        }
        try {
            scanner = adapter.getBluetoothLeScanner();
            // A SecurityException here means the scan permission is missing; scanner is reset to
            // null so that stopScan won't try to stop it.
            scanner.startScan(callback);
        } catch (SecurityException e) {
            VelveTecLogger.error("No permission to scan for beacons. Details: " + e.getMessage());
            scanner = null;
            report(Error.PERMISSIONS_NOT_GRANTED);
            return;
        }
        finish = new Runnable() {
            @Override
            public void run() {
                // The platform scan stops before the copy is made, and the copy is taken under the
                // lock, so later callbacks can't change the list that is reported.
                stopScan();
                Map<String, List<Beacon>> results = new HashMap<String, List<Beacon>>();
                synchronized (heard) {
                    results.put("beacons", new ArrayList<Beacon>(heard.values()));
                }
                if (listener != null) {
                    listener.onScanResult(results);
                }
            }
        };
        // durationMs is counted on the main looper; if stopScan runs first, it removes this task
        // and no result is reported.
        handler.postDelayed(finish, durationMs);
    }

    /**
     * Calling this twice is harmless: the first call nulls both the pending finish and the
     * scanner, so a second call does nothing. A failure to stop is logged rather than thrown.
     */
    public synchronized void stopScan() {
        if (finish != null) {
            handler.removeCallbacks(finish);
            finish = null;
        }
        if (scanner != null) {
            try {
                scanner.stopScan(callback);
            } catch (Exception e) {
                VelveTecLogger.warn("Can not stop the beacon scan. Details: " + e.getMessage());
            }
            scanner = null;
        }
    }

    /**
     * Errors are posted so they reach the listener on the main looper, the same as results, even
     * when startScan was called from another thread.
     */
    private void report(final Error error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScanError(error);
                }
            }
        });
    }
}
