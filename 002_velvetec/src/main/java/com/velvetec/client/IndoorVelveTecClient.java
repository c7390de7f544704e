/*
 * Runs repeated indoor location rounds. Each round is either a beacon-only collection or a
 * combined wifi-and-beacon collection, and its data goes to the engine through the base client.
 * startUpdating resets state and calls startLocating(0). startGeolocation then starts sources
 * chosen from scanInterval and nextDataType. The scanner's onScanResult or onScanError either
 * passes results to the base class or calls scheduleNextScan directly. onResponseReset increments
 * scanInterval and clears beacon timings, while onResponseExtras turns geolocate_in into
 * remainingScanTime and calls scheduleNextScan, which posts message 115 after nextScanDelay.
 * skipWifiScan suppresses IP lookups and app, device and log data for a round. stopWithReason
 * resets everything and leaves the beacon time lists null until the next start.
 */
package com.velvetec.client;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.velvetec.async.BackgroundExecutor;
import com.velvetec.beacon.scanner.model.Beacon;
import com.velvetec.location.ConfiguredTracker;
import com.velvetec.location.GpsFix;
import com.velvetec.util.AndroidVersion;
import com.velvetec.util.AppContext;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.DiagnosticsHub;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.TrueIpRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * VelveTec indoor client for Android
 */
public class IndoorVelveTecClient extends BaseVelveTecClient {
    /** Number of scans */
    protected int scanCount = 0;
    /** Number of submissions to engine */
    protected int submitCount = 0;
    /** Remaining time in millis, taken from geolocate_in */
    protected int remainingScanTime = 0;
    /** Delay in millis before the next scan */
    protected int nextScanDelay = 0;
    /**
     * Next data to collect: 1 for 'ibeacon_only', 2 for 'wifi_ibeacon'
     */
    protected int nextDataType = 2;
    /** The flag used for skipping the next collection of wifi and IP data */
    protected boolean skipWifiScan = false;

    /**
     * Elapsed-realtime start of each beacon scan since the last clearBeaconTimes, appended by
     * startIbeaconScan. submitEngineRequest pairs entry i with entry i of beaconEndTimes.
     * stopWithReason sets both lists to null and startUpdating rebuilds them, so every user checks
     * for null first.
     */
    protected LinkedList<Long> beaconStartTimes = new LinkedList<Long>();
    /**
     * End times appended by onScanResult and onScanError, one per finished or failed scan.
     */
    protected LinkedList<Long> beaconEndTimes = new LinkedList<Long>();
    /**
     * Constructor with the Android Context of the Application
     *
     * @param context The Android Context
     * @throws DependenciesNotFoundException If the VelveTec Library
     *             dependencies can't be found.
     */
    public IndoorVelveTecClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        super(context);
        // The client starts idle. wifiScanEnabled false means scheduleNextScan posts no timer, and
        // deviceToken stays empty until startUpdating creates one.
        scanCount = 0;
        submitCount = 0;
        wifiScanEnabled = false;
        scanInterval = 0;
        deviceToken = "";
        backgroundLocationGranted = false;
        skipWifiScan = false;
        if (beaconStartTimes == null) {
            beaconStartTimes = new LinkedList<Long>();
        }
        if (beaconEndTimes == null) {
            beaconEndTimes = new LinkedList<Long>();
        }
    }

    /**
     * getHandler casts timeoutHandler to IndoorUpdateHandler, so that field must hold the object
     * built here.
     */
    @Override
    protected IndoorUpdateHandler createHandler() {
        return new IndoorUpdateHandler(this);
    }

    @Override
    public IndoorUpdateHandler getHandler() {
        return (IndoorUpdateHandler) timeoutHandler;
    }

    /**
     * The tracker is built with getHandler(), so the handler must already exist when the location
     * provider is created.
     */
    @Override
    protected ConfiguredTracker createLocationProvider() throws PermissionNotGrantedException {
        return new ConfiguredTracker(getHandler(), this);
    }

    @Override
    public ConfiguredTracker getLocationProvider() {
        return (ConfiguredTracker) locationProvider;
    }

    /**
     * Returns the fixed text "NA" without querying the network.
     */
    @Override
    public String getNetworkInfo() {
        return "NA";
    }

    /**
     * Unlike the normal client, no beacon.start or beacon.end entries are seeded here, because
     * beacon timings are written per scan in submitEngineRequest.
     */
    @Override
    protected void initTimings() {
        super.initTimings();
    }

    /**
     * Returns true if wifi scanning is enabled
     */
    @Override
    public boolean isWifiScanEnabled() {
        return this.wifiScanEnabled;
    }

    /**
     * Synchronized with stopUpdating and stopWithReason, so a start cannot interleave with the
     * resets done by a stop.
     */
    @Override
    public synchronized void startUpdating() throws
        NetworkConnectionException,
        InvalidLicenseFormatException,
        ClientDeviceConfigListenerNotFoundException,
        PermissionNotGrantedException,
        IsUpdatingLocationException {
        VelveTecLogger.info("AT_START_UPDATING");
        // scheduleNextScan only posts the next timer while this is true, so it must be set before
        // the first round.
        this.wifiScanEnabled = true;
        this.scanCount = 0;
        this.submitCount = 0;
        this.scanInterval = 0;
        this.nextScanDelay = 0;
        this.backgroundLocationGranted = false;
        accumulatedTime = 0;
        requestStartTime = 0;
        this.skipWifiScan = false;
        // While scanInterval is 0, startGeolocation chooses the round type from the read-timeout
        // setting, not from nextDataType, so 2 here is only the starting default.
        this.nextDataType = 2;
        // A previous stopWithReason leaves these lists null, so a restart must rebuild them before
        // startIbeaconScan or onScanResult append to them.
        if (this.beaconStartTimes == null) {
            this.beaconStartTimes = new LinkedList<Long>();
        }
        if (this.beaconEndTimes == null) {
            this.beaconEndTimes = new LinkedList<Long>();
        }
        // Each updating session gets a new device token, which stopWithReason clears again.
        this.deviceToken = DiagnosticsHub.createToken();
        onBeforeLocate();
    }

    @Override
    public synchronized void stopUpdating() {
        stopWithReason(Error.NONE, "Operator forced stop updating");
    }

    /**
     * Stop updating with reason
     * @param code error code
     * @param reason error message
     */
    synchronized void stopWithReason(Error code, String reason) {
        // Synchronized so that resetting fields and notifying the listener happen as one step
        // relative to startUpdating.
        VelveTecLogger.info("AT_DID_STOP_UPDATING");
        try {
            // Cancels a next-round timer posted by scheduleNextScan. Any exception is ignored so
            // the rest of the reset still runs.
            getHandler().removeMessages(115);
        } catch (Exception ext) {
            // IGNORE
        }
        try {
        	// Beacon scans are only started when the config reports mobile data, so the scanner is
        	// only stopped in that case.
        	if(requestConfig != null && requestConfig.hasMobileData() && beaconScanner != null) {
        	    beaconScanner.stopScan();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.scanCount = 0;
        this.submitCount = 0;
        // The lists are set to null rather than cleared, so every later user checks for null.
        this.beaconStartTimes = null;
        this.beaconEndTimes = null;
        this.wifiScanEnabled = false;
        this.scanInterval = 0;
        this.nextScanDelay = 0;
        this.deviceToken = "";
        this.backgroundLocationGranted = false;
        this.skipWifiScan = false;
        this.nextDataType = 2;
        stopLocationProvider();
        // The listener is read into a local once, so the field cannot turn null between the check
        // and the call.
        VelveTecClientStopUpdatingListener stopUpdatingListener = this.listenerStopUpdating;
        if(stopUpdatingListener != null) {
            stopUpdatingListener.onStopUpdating(code, reason);
        }
    }

    @Override
    protected synchronized void onBeforeLocate() throws NetworkConnectionException,
        InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException,
        PermissionNotGrantedException, IsUpdatingLocationException {
        // Each updating session starts with startLocating(0).
        startLocating(0);
    }

    /**
     * Schedules the next scan from the remaining geolocate_in time
     */
    protected void scheduleNextScan() {
        // Chooses the type of the next round (1 beacon-only, 2 wifi and beacon) and its delay from
        // remainingScanTime and four config values. It then posts message 115 after that delay, or
        // stops updating when no time is left.
        try {
            // The config getters are used as follows: getNetworkType as beacon scanning time,
            // getReadTimeout as a mode switch, and getConnectTimeout as the geolocate_in interval,
            // all in milliseconds.
            int requestInterval = getBeaconScanInterval();
            int scanningTime = requestConfig.getNetworkType();
            int maxBeaconScanInterval = requestConfig.getReadTimeout();
            int geolocateIn = requestConfig.getConnectTimeout();
            boolean configuredScanWifi = requestConfig.isWifiScan();
            int realInterval;
            // Computed before nextDataType is updated below, so it follows the type of the round
            // that just ran. When wifi scanning is configured it is always false.
            skipWifiScan = configuredScanWifi ? false : (nextDataType == 1);
            // If the device doesn't got the mobile data supported
            // or the background location permission granted
            if ((!requestConfig.hasMobileData() || !backgroundLocationGranted)) {
                nextDataType = 2;
                // Without beacon scanning, every round is wifi-and-beacon, spaced by the whole
                // remaining time minus the scan interval, and remainingScanTime is not reduced.
                // Example: 30000 remaining and a 5000 interval give realInterval 30 and a delay of
                // 25000.
                nextScanDelay = remainingScanTime;
                //Timer Interval. We convert it to seconds and subtact what was used;
                realInterval = nextScanDelay / 1000;
                nextScanDelay -= requestInterval;
            } else {
                if (maxBeaconScanInterval == 1) {
                    // When time remains beyond geolocate_in, a beacon-only round runs after
                    // geolocate_in and that time is used up. Example: 60000 remaining, geolocateIn
                    // 20000 and scanningTime 3000 give a delay of 17000 and 40000 left.
                    if (geolocateIn != 0 && remainingScanTime > geolocateIn) {
                        nextDataType = 1;
                        nextScanDelay = geolocateIn;
                        remainingScanTime -= nextScanDelay;
                    } else {
                       //We scan for what we have left
                        nextDataType = 2;
                        // Otherwise one final wifi-and-beacon round waits out the rest. Example:
                        // scanningTime 3000 with interval 5000 is raised to 5000, so 12000
                        // remaining gives a delay of 7000.
                        nextScanDelay = remainingScanTime;
                        // To avoid the scanning time equals or lower than the interval
                        scanningTime = (scanningTime <= requestInterval) ? requestInterval : scanningTime;
                    }
                    realInterval = nextScanDelay / 1000;
                    nextScanDelay -= scanningTime;
                } else {
                    // For any other read-timeout value, no remaining time ends updating whatever
                    // geolocate_in is.
                    if (geolocateIn <= 0 && remainingScanTime <= 0) {
                        stopWithReason(Error.NONE, "geolocate_in=0,max_beacon_scanning_interval=0");
                        return;
                    } else if (geolocateIn <= 0 && remainingScanTime > 0) {
                        nextDataType = 1;
                        // Without geolocate_in, one beacon-only round uses all the remaining time.
                        // Without configured wifi, remainingScanTime is zeroed, so a later call
                        // made without a new geolocate_in value stops.
                        nextScanDelay = remainingScanTime;
                        remainingScanTime = configuredScanWifi ? remainingScanTime : 0;
                    } else if (geolocateIn > 0 && remainingScanTime <= 0) {
                        stopWithReason(Error.NONE, "geolocate_in=0,max_beacon_scanning_interval>0");
                        return;
                    } else {
                        nextDataType = 1;
                        // The delay is the smaller of the remaining time and geolocate_in.
                        // Example: 50000 and 20000 give 20000, leaving 30000, or still 50000 when
                        // wifi scanning is configured.
                        nextScanDelay = (remainingScanTime < geolocateIn) ? remainingScanTime : geolocateIn;
                        remainingScanTime = configuredScanWifi ? remainingScanTime : (remainingScanTime - nextScanDelay);
                    }
                    realInterval = nextScanDelay / 1000;
                    nextScanDelay -= scanningTime;
                }
            }
            // Subtracting the scanning time can go negative when it exceeds the chosen wait, so
            // the delay is clamped at 0, which posts immediately.
            nextScanDelay = (nextScanDelay < 0) ? 0 : nextScanDelay;
            VelveTecLogger.info("AT_CONTINUE_ON_UPDATING");
            // After stopWithReason, wifiScanEnabled is false, so a late call posts no timer.
            if (wifiScanEnabled) {
                VelveTecLogger.info("AT_NEXT_DATA="
                    + ((nextDataType == 1) ? "ibeacon_only" : "wifi_ibeacon"));
                VelveTecLogger.info("AT_NEXT_DATA_VALID_IN=" + realInterval);
                VelveTecLogger.info("AT_START_TIMER_WITH_INTERVAL=" + (nextScanDelay / 1000));
                getHandler().sendEmptyMessageDelayed(115, nextScanDelay);
            }
        } catch (Exception e) {
            // Any exception is reported as UNEXPECTED through the callbacks, and no timer is
            // posted.
            callbacks.onGeolocationFailed(Error.UNEXPECTED, Error.UNEXPECTED.getMessage());
        }
    }

    /**
     * Returns the beacon scanning interval in milliseconds
     */
    protected int getBeaconScanInterval() {
        // The config's getMaxDistance value is used as the beacon scan interval in milliseconds.
        return requestConfig.getMaxDistance();
    }

    @Override
    protected void onConfigurationReady(GeoResponse config) {
        try {
            // Drops the most recent beacon start and end time. An empty or null list throws, and
            // that exception is ignored.
            beaconStartTimes.removeLast();
        } catch (Exception e) {
            // IGNORE
        }
        try {
            beaconEndTimes.removeLast();
        } catch (Exception e) {
            // IGNORE
        }
    }

    /**
     * Beacon timings are kept in the per-scan lists instead of the single entries used by the
     * normal client.
     */
    @Override
    protected void onLocationBegin() {
        // do nothing
    }

    @Override
    protected void onScanFinished() {
        // do nothing
    }

    @Override
    protected void recordStart() {
        // This config value is an interval in seconds. With 0, or on the first round (scanInterval
        // 0), the base behaviour runs unchanged.
        int interval = requestConfig.getBatteryLevel();
        if (interval == 0) {
            super.recordStart();
            return;
        } else if (scanInterval == 0) {
            super.recordStart();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // requestStartTime is 0 after startUpdating, so the first check sees the whole epoch time
        // as elapsed and collects. Example: interval 60 with the last collection 45 s ago only
        // releases the latch, while 61 s ago collects again.
        accumulatedTime = currentTime - requestStartTime;
        if (!collectDataSession && accumulatedTime < interval * 1000) {
            // The interval has not been reached yet
            dataLatch.countDown();
        } else {
            // Start a new engine request
            resultSender.collectDeviceInfo(timeoutHandler, scanInterval);
            requestStartTime = currentTime;
        }
    }

    @TargetApi(18)
    @Override
    protected Error startGeolocation() {
        Context context = AppContext.getContext();
        if (requestConfig != null) {
        	// Each round gets a fresh one-count latch, released either by prepareRequest's path or
        	// directly when the round is skipped.
        	dataLatch = new CountDownLatch(1);
        	boolean hasMobileData = requestConfig.hasMobileData();
        	if (hasMobileData) {
        	    // Beacon scanning is only possible when both the config reports mobile data and
        	    // DeviceInfo.isBluetoothEnabled(context) returns true.
        	    backgroundLocationGranted = DeviceInfo.isBluetoothEnabled(context);
        	}
            boolean onTimeDataCollection = hasMobileData && backgroundLocationGranted;

            // A round with no active network returns early, without touching scanCount or any
            // collected data.
            if (!networkChecker.isNetworkActive()) {
                return Error.NETWORK_CONNECTION;
            }

            Error cfgError = Error.NONE;

            if (skipWifiScan) {
                // A skipped round does not prepare a new request, so it releases the latch itself.
                if (dataLatch.getCount() > 0) {
                    dataLatch.countDown();
                }
            } else {
                cfgError = prepareRequest();
            }

            if (cfgError != Error.NONE) {
                return cfgError;
            }

            // Only rounds that pass the network and config checks are counted.
            scanCount++;
            VelveTecLogger.info("AT_SCAN_TIME=" + scanCount);

            getLocationProvider().applyConfig(requestConfig);
            sendAppData();
            // These results of the previous round are cleared, so stale beacons, IP or location
            // data cannot leak into this submission.
            beacons = null;
            scanEndTime = -1L;
            indoorScanning = false;
            scanPending = false;

            // These flags are preset so that a lookup the config does not need counts as already
            // done: trueIp when isValid is true, and cellIp unless isSigned is true.
            trueIpDone = requestConfig.isValid();
            cellIpDone = requestConfig.isSigned() ? false : true;
            locationReady = false;
            resultSender.setIpInfo(0, "");
            resultSender.setCellIpInfo(0, "");
            resultSender.setLocationData((Map) null, (Map) null, (GpsFix) null);
            resultSender.setFeatures(null);
            refreshTimer.setExpiryMillis(requestConfig.getTimestamp());

            int maxBeaconScanInterval = requestConfig.getReadTimeout();
            // scanInterval stays 0 until the first onResponseReset, so the first round's type
            // comes from the read-timeout value and later rounds use nextDataType.
            if (scanInterval == 0) {
                if (maxBeaconScanInterval == 0) {
                    // ibeacon only
                    locationReady = true;
                    // In a beacon-only round, no wifi scan or location start is needed, so
                    // location counts as ready at once.
                    scanPending = true;

                    getLocationProvider().setConfig(requestConfig);
                    startTrueIp();
                    startCellIp();
                    if (onTimeDataCollection) {
                        startIbeaconScan(0);
                    } else {
                        // Without a beacon scan, the round submits immediately only when both IP
                        // lookups are already done. This happens when they were preset or skipped
                        // through skipWifiScan.
                        if (trueIpDone && cellIpDone) {
                            scanPending = false;
                            getLocationProvider().stop();
                            submitEngineRequest(0);
                        }
                    }
                } else {
                    // wifi and ibeacon
                    startTrueIp();
                    startCellIp();
                    startWifiScan(context, 0);
                    if (onTimeDataCollection) {
                        startIbeaconScan(0);
                    }
                }
            } else {
                if (nextDataType == 1) {
                    // ibeacon only
                    locationReady = true;
                    scanPending = true;

                    getLocationProvider().setConfig(requestConfig);
                    startTrueIp();
                    startCellIp();
                    if (onTimeDataCollection) {
                        startIbeaconScan(0);
                    } else {
                        if (trueIpDone && cellIpDone) {
                            scanPending = false;
                            getLocationProvider().stop();
                            submitEngineRequest(0);
                        }
                    }
                } else if (nextDataType == 2) {
                    // wifi and ibeacon
                    startTrueIp();
                    startCellIp();
                    startWifiScan(context, 0);
                    if (onTimeDataCollection) {
                        startIbeaconScan(0);
                    }
                } else {
                    // Any other nextDataType only logs, and the method still returns NONE with no
                    // source started.
                    VelveTecLogger.warn("Indoor invalid case of next data");
                }
            }
        }
        return Error.NONE;
    }

    protected void registerWifiReceiver(Context context) {
        // No wifi scan is made when the read-timeout value is 0, when the config reports no GPS
        // signal, or when there is no context. In that case setStartTime is not reset either.
        if (requestConfig.getReadTimeout() == 0 ||
            !requestConfig.hasGpsSignal() || context == null) {
            return;
        }
        // Register WiFi scanning
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver fires once: it unregisters itself on the first result and stores the scan
        // duration as the end minus the start elapsed time.
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    context.unregisterReceiver(this);
                    wifiScanEnd = DeviceInfo.getElapsedRealtimeMillis();
                    DeviceInfo.recordElapsedSinceNow(timings, "wifiaps.end");
                    resultSender.setStartTime(wifiScanEnd-wifiScanStart);
                    VelveTecLogger.info("Scan wifi completed!");
                } catch (Exception e) {
                    // ignore
                }
            }
        };

        context.registerReceiver(broadcastReceiver, intentFilter);
        // Only weak references are kept, so this list does not keep the receiver alive.
        receivers.add(new WeakReference<BroadcastReceiver>(broadcastReceiver));
        // The start time stays -1 until the receiver reports a result, which marks a wifi scan
        // that never finished.
        resultSender.setStartTime(-1L);
        wifiScanStart = DeviceInfo.getElapsedRealtimeMillis();
        DeviceInfo.recordElapsedSinceNow(timings, "wifiaps.start");
        boolean isWifiScanSuccess = DeviceInfo.startWifiScan();
        if (!isWifiScanSuccess) {
            VelveTecLogger.info("Can't scan wifi!");
            try {
                // When the scan could not start, the receiver is removed so it cannot fire on a
                // later system scan.
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Returns true when the lookup was still pending, whether it started now or was marked done
     * because the round skips it. Returns false when it was already done.
     */
    protected boolean startTrueIp() {
        if (!trueIpDone) {
        	if(skipWifiScan == false) {
                ipLocator.setUrl(requestConfig.getBackupUrl());
                ipLocator.setRetryCount(requestConfig.getRetryCount());
                DeviceInfo.recordElapsedSinceNow(timings, "trueip.start");
                ipLocator.start(getHandler(), requestConfig.getBeaconCount());
        	} else {
                trueIpDone = true;
        	}
            return true;
        }
        return false;
    }

    protected boolean startCellIp() {
        if (!cellIpDone) {
            TrueIpRequest locator;
            // When cell IP is unsupported or no cellLocator exists, the result is set to 204 with
            // an empty value and marked done, so nothing waits for it.
            if (AndroidVersion.supportsCellIp()
                && ((locator = cellLocator) != null)) {
            	if(skipWifiScan == false) {
                    locator.setUrl(requestConfig.getBackupUrl());
                    cellLocator.setRetryCount(requestConfig.getRetryCount());
                    DeviceInfo.recordElapsedSinceNow(timings, "cellip.start");
                    cellLocator.start(getHandler(), requestConfig.getBeaconCount());
                } else {
                    cellIpDone = true;
                }
            } else {
                resultSender.setCellIpInfo(204, "");
                cellIpDone = true;
            }
            return true;
        }
        return false;
    }

    protected void startGeolocation2() {
        DeviceInfo.recordElapsedSinceNow(timings, "geolocation.start");
        // setConfig must come before startWithConfig so the provider runs with this round's
        // config.
        getLocationProvider().setConfig(requestConfig); getLocationProvider().startWithConfig();
    }

    /**
     * The location provider is started even when registerWifiReceiver skipped the wifi scan.
     */
    protected void startWifiScan(Context context, int maxBeaconScanInterval) {
        VelveTecLogger.info("AT_START_SCAN_WIFI");
        registerWifiReceiver(context);
        startGeolocation2();
    }

    protected boolean startIbeaconScan(int readTimeout) {
        int scanningTime = requestConfig.getNetworkType();
        // The scanning time comes from the config's getNetworkType value. A value of 0 or less
        // starts no scan, returns false and leaves indoorScanning false.
        if (scanningTime > 0) {
            VelveTecLogger.infoFormat(
                "Indoor Beacon Scanning Time: {0}, Scanning Interval: {1}",
                new Object[]{scanningTime, requestConfig.getMaxDistance()});
            indoorScanning = true;
            beaconScanner.setSessionId(requestConfig.getSessionId());
            VelveTecLogger.info("AT_START_SCAN_IBEACON");
            beaconScanStart = DeviceInfo.getElapsedRealtimeMillis();
            // The start time is appended before the scan starts, so the end time recorded later in
            // onScanResult or onScanError has the same index.
            if (beaconStartTimes != null) {
                beaconStartTimes.addLast(beaconScanStart);
            }
            beaconScanner.startScan(scanningTime, true, requestConfig.isRooted());
            return true;
        }
        return false;
    }

    @Override
    protected boolean checkProposalFlow() {
        return super.checkProposalFlow();
    }

    @Override
    protected boolean checkAlternativeFlow() {
        return super.checkAlternativeFlow();
    }

    @Override
    protected boolean checkStableFlow() {
        return super.checkStableFlow();
    }

    @Override
    protected void onResponseExtras(HashMap<String, String> extras) {
        try {
            // geolocate_in is read in seconds, for example "30" becomes 30000 ms. If it is missing
            // or not a number, the previous remainingScanTime is kept.
            remainingScanTime = Integer.parseInt(extras.get("geolocate_in").trim()) * 1000;
        } catch (Exception e) {
            // IGNORE
        }
        if(remainingScanTime <= 0) {
            stopWithReason(Error.NONE, "geolocate_in=0");
            return;
        }
        scheduleNextScan();
    }

    @Override
    protected void onResponseReset() {
        // scanInterval counts successful submissions. Once it is nonzero, startGeolocation follows
        // nextDataType and recordStart applies its interval check.
        this.scanInterval += 1;
        VelveTecLogger.info("AT_END_SUBMIT_SUCCESS");
        clearBeaconTimes();
    }

    @Override
    protected void onRetryLimit(int retryLimit) {
        // A failed submission is only logged here, and the retry is left to the base client.
        VelveTecLogger.info("AT_END_SUBMIT_FAIL_WITH_ERROR=" + retryLimit);
        VelveTecLogger.info("AT_WAIT_TO_RESUBMIT");
    }

    @Override
    protected void onConfigRetry(int retryLimit) {
        VelveTecLogger.info("AT_END_SUBMIT_FAIL_WITH_ERROR=" + retryLimit);
        VelveTecLogger.info("AT_RESCAN");
    }

    @Override
    protected void onRequestFailed(int retryLimit) {
        VelveTecLogger.info("AT_END_SUBMIT_FAIL_WITH_ERROR=" + retryLimit);
    }

    @Override
    protected void submitEngineRequest(int maxBeaconScanInterval) {
        // engine.start is removed before the numbered beacon entries are written and put back
        // afterwards.
        Map engineStart = this.timings.remove("engine.start");
        if ((beaconStartTimes != null)
            && (beaconEndTimes != null)) {
            // Entries are numbered from 1. A start without a matching end, such as a scan still
            // running, makes get(i) throw. That exception is printed, so the start is still
            // written without an end. clearBeaconTimes removes keys of the form beacon.start@n,
            // which must match what recordTimestampWithSeq writes.
            for (int i = 0, size = beaconStartTimes.size(); i < size; i++) {
                try {
                    DeviceInfo.recordTimestampWithSeq(timings,
                            "beacon.start", i + 1,
                            beaconStartTimes.get(i));
                } catch (Exception e) {e.printStackTrace();
                }
                try {
                    DeviceInfo.recordTimestampWithSeq(timings,
                            "beacon.end", i + 1,
                            beaconEndTimes.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        timings.put("engine.start", engineStart);
        submitCount++;
        VelveTecLogger.info("AT_SUBMIT_TIME=" + submitCount);
        VelveTecLogger.info("AT_START_SUBMIT");
        skipWifiScan = false; //Always reset this flag to false before submitting the data to the engine
        super.submitEngineRequest(maxBeaconScanInterval);
    }

    @Override
    protected void onEngineError(Exception e) {
        VelveTecLogger.info("AT_END_SUBMIT_FAIL_WITH_ERROR=" + Error.SERVER_COMMUNICATION.getCode());
        super.onEngineError(e);
    }

    @Override
    protected void resetLog() {
        // During a skipped round, the previous log is kept, and device and app data below are not
        // resent.
        if (!skipWifiScan) {
            super.resetLog();
        }
    }

    @Override
    protected void sendDeviceData() {
        if (!skipWifiScan) {
            super.sendDeviceData();
        }
    }

    @Override
    protected void sendAppData() {
        if (!skipWifiScan) {
            super.sendAppData();
        }
    }

    @Override
    public void onScanResult(Map<String, List<Beacon>> result) {
        // The end time is recorded before the result is checked, so failed and empty scans still
        // close their start entry.
        scanEndTime = DeviceInfo.getElapsedRealtimeMillis();
        if (beaconEndTimes != null) {
            beaconEndTimes.add(scanEndTime);
        }
        VelveTecLogger.info("AT_END_SCAN_IBEACON");
        beacons = result.get("beacons");
        if(hasBeacons()) {
            VelveTecLogger.info("AT_SCAN_RESULT_HAVE_IBEACON_DATA");
        } else {
            VelveTecLogger.info("AT_SCAN_RESULT_NO_IBEACON_DATA");
        }
        // Wifi-and-beacon rounds always go to the base class. A beacon-only round that found no
        // beacons and has no configured wifi scan submits nothing and goes straight to
        // scheduleNextScan.
        if (nextDataType == 2) {
            super.onScanResult(result);
        } else if (nextDataType == 1){
            if ((beacons == null)
                || (beacons.size() == 0)) {
                if (requestConfig.isWifiScan()) {
                    super.onScanResult(result);
                } else {
                    VelveTecLogger.info("onScanResult()");
                    scheduleNextScan();
                }
            } else {
                super.onScanResult(result);
            }
        }
    }

    @Override
    public void onScanError(Error errorCode) {
        scanEndTime = DeviceInfo.getElapsedRealtimeMillis();
        if (beaconEndTimes != null) {
            beaconEndTimes.add(scanEndTime);
        }
        VelveTecLogger.info("AT_END_SCAN_IBEACON");
        VelveTecLogger.info("AT_SCAN_RESULT_NO_IBEACON_DATA");
        // Errors follow the same routing as empty results in onScanResult.
        if (nextDataType == 2) {
            super.onScanError(errorCode);
        } else if (nextDataType == 1){
            if (requestConfig.isWifiScan()) {
                super.onScanError(errorCode);
            } else {
                VelveTecLogger.error("onScanError(): " + errorCode);
                scheduleNextScan();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs only when the garbage collector finalizes the client, which has no guaranteed
        // timing.
        super.finalize();
        Log.d("IndoorVelveTecClient", "finalize()");
        BackgroundExecutor.getInstance().shutdown();
    }

    protected void clearBeaconTimes() {
        if (beaconStartTimes != null) {
            // The number of start times decides how many numbered start and end keys are removed.
            // The lists are then cleared but not nulled, so scans can continue.
            for (int i = 0, size = beaconStartTimes.size(); i < size; i++) {
                timings.remove("beacon.start" + "@" + (i + 1));
                timings.remove("beacon.end" + "@" + (i + 1));
            }
            beaconStartTimes.clear();
        }
        if (beaconEndTimes != null) {
            beaconEndTimes.clear();
        }
    }

    /**
     * Adds nothing to the base handler. The type exists so that getHandler's cast succeeds.
     */
    protected static class IndoorUpdateHandler extends BaseVelveTecClient.ClientHandler {
        public IndoorUpdateHandler(IndoorVelveTecClient parent) {
            super(parent);
        }
    }
}
