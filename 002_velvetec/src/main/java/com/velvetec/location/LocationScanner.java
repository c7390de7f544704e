/*
 * Runs one location scan over the Android GPS and network providers and, when Play services are
 * connected, the fused provider, then reports a result code to a caller's Handler. start() loads
 * last-known locations, registers a single listener with each available provider and posts a
 * delayed check task. The inner LocationScanListener stores each incoming Location per provider in
 * the readings map and, after each one, decides whether accuracy and timing allow an early finish.
 * The delayed task either restarts the scan while attempts remain or finishes it. Finishes go
 * through sendResult(), which stops all providers before sending the readings; permission failures
 * instead stop the scan and notify the client's listeners.
 */
package com.velvetec.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.velvetec.client.BaseVelveTecClient;
import com.velvetec.client.GeoResponse;
import com.velvetec.client.PermissionNotGrantedException;
import com.velvetec.core.LocationFix;
import com.velvetec.core.SortedFixSet;
import com.velvetec.util.AndroidVersion;
import com.velvetec.util.AppContext;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.VelveTecLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public abstract class LocationScanner {
    protected final SatelliteTracker statusListener;
    /**
     * Supplies the request body, last response and error code attached to external-provider fixes;
     * stop() clears its listener on every stop.
     */
    protected final LocationFetcher cellInfo;
    /**
     * Providers registered for the current attempt; stop() and startProviders() clear it.
     * seenProviders holds those that have delivered at least one location since startProviders().
     */
    protected final Set<String> activeProviders;
    protected final Set<String> seenProviders;
    /**
     * Held by LocationScanListener.onLocationChanged() while a reading is recorded and checked, so
     * readings arriving through that method are handled one at a time.
     */
    protected final ReentrantLock lock = new ReentrantLock();
    /**
     * Satellite-based result copied from statusListener by refreshLastResult() just before a
     * result is sent; null until the first result.
     */
    protected GpsFix lastResult = null;
    protected final Map<String, Location> lastLocations;
    /**
     * Maps each provider name to the fixes received from it during the current attempt; wrapped
     * synchronized because listener callbacks, the scheduled tasks and the result receiver all use
     * it. start() clears it.
     */
    protected final Map<String, SortedFixSet> readings;
    protected LocationScanListener locationListener;
    protected LocationRequest locationRequest;
    protected GoogleApiClient apiClient;
    /**
     * The caller's Handler that receives result messages, held weakly; sendResult() drops the
     * message once it has been collected.
     */
    protected WeakReference<Handler> handlerRef;
    /**
     * Created fresh by each schedule method and used only for the rescan task; recheckHandler is
     * created once and carries the minimum-interval rechecks.
     */
    protected Handler handler;
    protected Handler recheckHandler;
    protected Runnable rescanTask;
    protected boolean useExternal;
    /**
     * True once gps or network updates have been requested from LocationManager; stop() removes
     * those updates only when it is set.
     */
    protected boolean updatesActive;
    /**
     * Taken after providers are registered; reading ages and the rescan timeout are measured from
     * it, while startTime, taken at the top of start(), is the base for the minimum scanning
     * interval.
     */
    protected long scanStartTime;
    /**
     * -1 means no scan series is running; start() then resets it to maxRescanAttempts, each rescan
     * decrements it, and each timed finish sets it back to -1.
     */
    protected int remainingAttempts;
    protected int scanMode;
    /**
     * Set only when enableWifiIfNeeded() switched Wi-Fi on, so stop() turns Wi-Fi off again only
     * in that case.
     */
    protected boolean wifiTurnedOn;
    /**
     * Last value computed by isFusedConnected(); stop() uses it to decide whether to remove fused
     * updates, and hasNetworkFix() uses it to ignore network readings.
     */
    protected boolean fusedActive;
    protected int rescanInterval;
    protected int minScanInterval;
    protected int maxRescanAttempts;
    protected boolean autoEnableWifi;
    protected int scanStrategy;
    protected int approxAccuracyLimit;
    protected int preciseAccuracyLimit;
    protected boolean wifiAssist;
    /**
     * When true, startLocationUpdates() starts network updates alongside fused ones, and
     * hasNetworkFix() judges network readings only.
     */
    protected boolean fusedDisabled;
    protected WeakReference<BaseVelveTecClient> clientRef;
    protected long startTime;

    /**
     * The satellite listener is registered here and again in startProviders(), since stop() removes
     * it. The Play services client is built and connected only when the services are available.
     */
    public LocationScanner(Handler handler, BaseVelveTecClient client) throws PermissionNotGrantedException {
        this.statusListener = this.createStatusListener();
        this.activeProviders = new HashSet<>();
        this.seenProviders = new HashSet<>();
        this.lastLocations = new HashMap<>();
        this.readings = Collections.synchronizedMap(new HashMap<>());
        this.locationListener = null;
        this.locationRequest = null;
        this.handlerRef = null;
        this.handler = null;
        this.rescanTask = null;
        this.useExternal = false;
        this.updatesActive = false;
        this.scanStartTime = 0L;
        this.remainingAttempts = -1;
        this.scanMode = 0;
        this.wifiTurnedOn = false;
        this.fusedActive = false;
        this.rescanInterval = 30000;
        this.minScanInterval = 1;
        this.maxRescanAttempts = 5;
        this.autoEnableWifi = true;
        this.scanStrategy = 1;
        this.approxAccuracyLimit = 280;
        this.preciseAccuracyLimit = 200;
        this.wifiAssist = false;
        this.fusedDisabled = false;
        this.startTime = 0L;
        // Both references are weak, so start(), sendResult() and collectDiagnostics() look them up
        // again each time they need them.
        this.handlerRef = new WeakReference<>(handler);
        this.clientRef = new WeakReference<>(client);
        // createLocationListener() and createResultStore() are overridable and run during
        // construction, before any subclass field initializers; createResultStore() must come
        // after clientRef is set because the base version passes clientRef to LocationFetcher.
        this.locationListener = this.createLocationListener();
        this.cellInfo = this.createResultStore();

        this.registerStatusListener();

        Context context = AppContext.getContext();
        if (context == null) {
            VelveTecLogger.warn("Couldn't get an application context.");
        } else {
            if (DeviceInfo.isGooglePlayServicesAvailable(context)) {
                // One request with a 100 ms interval serves every later fused registration. The
                // client is built only when Play services report available, so apiClient stays
                // null otherwise and isFusedConnected() returns false.
                this.locationRequest = LocationRequest.create();
                this.locationRequest.setInterval(100L);
                this.locationRequest.setPriority(104);
                this.locationRequest.setFastestInterval(100L);
                this.apiClient = (new GoogleApiClient.Builder(context)).addApi(LocationServices.API).addConnectionCallbacks(new ConnectionCallbacksListener()).addOnConnectionFailedListener(new ConnectionFailedListener()).build();
                // connect() returns without waiting, so a scan started before the connection
                // completes runs without the fused provider; connectivity is checked again at each
                // start.
                this.apiClient.connect();
            }

        }
    }

    public SatelliteTracker getStatusListener() {
        return this.statusListener;
    }

    /**
     * Returns the live map, which the next start() clears.
     */
    public Map<String, Location> getLastLocations() {
        return this.lastLocations;
    }

    public GpsFix getLastResult() {
        return this.lastResult;
    }

    /**
     * Begins a scan, or the next attempt of a rescan series while remainingAttempts is still
     * counting down. The rescan tasks call it on their Handler's thread as well as clients, and
     * the schedule methods create a Handler, so the calling thread needs a Looper.
     */
    @SuppressLint({"LongLogTag"})
    public synchronized void start(boolean wifiAssist, boolean useExternal, int scanMode) {
        this.resetStartTime();
        if (this.remainingAttempts == -1) {
            this.remainingAttempts = this.maxRescanAttempts;
        }

        // Last-known locations and readings belong to one attempt, so each restart begins empty.
        this.lastLocations.clear();
        this.readings.clear();
        this.wifiAssist = wifiAssist;
        this.useExternal = useExternal;
        this.scanMode = scanMode;

        try {
            this.loadLastKnownLocations();
            this.startProviders(this.scanMode);
        } catch (PermissionNotGrantedException e) {
            // A permission failure ends the scan without sendResult(): providers are stopped,
            // every pending message and callback on the caller's Handler is removed, and the
            // client's listeners get the exception's code and message.
            this.stop();
            this.handlerRef.get().removeCallbacksAndMessages(null);
            this.clientRef.get().getListeners().onGeolocationFailed(e.getCode(), e.getMessage());
            return;
        }

        StringBuilder listOfProviders = new StringBuilder("Available providers: ");
        for (String provider : this.activeProviders) {
            listOfProviders.append(provider);
        }

        VelveTecLogger.info(listOfProviders.toString());
        // With no provider registered nothing could ever arrive, so the scan finishes at once with
        // 101; otherwise scanStrategy 1 chooses the GPS-first check and any other value the plain
        // one.
        if (this.activeProviders.isEmpty()) {
            this.sendResult(101);
            VelveTecLogger.warn("There are no active location providers.");
        } else if (this.scanStrategy == 1) {
            this.scheduleGpsFirstScan();
        } else {
            this.scheduleScan();
        }

    }

    /**
     * Undoes what start() set up; it also runs inside sendResult() and before each restart. Each
     * removal is guarded by its own flag or null check or wrapped in try, so stop() can run when
     * nothing was started.
     */
    public void stop() {
        if (this.wifiTurnedOn) {
            this.wifiTurnedOn = false;
            WifiManager wifi = (WifiManager)AppContext.getSystemServiceSafely("wifi");
            if (wifi != null) {
                wifi.setWifiEnabled(false);
            }
        }

        this.activeProviders.clear();
        Runnable task;
        // Removing the pending rescan task keeps an earlier attempt's check from firing into a
        // later attempt.
        if ((task = this.rescanTask) != null) {
            try {
                this.handler.removeCallbacks(task);
            } catch (Exception ignored) {
            }

            this.rescanTask = null;
        }

        // Pending minimum-interval rechecks are dropped too; recheckHandler itself is kept and
        // reused.
        if (this.recheckHandler != null) {
            this.recheckHandler.removeCallbacksAndMessages(null);
        }

        if (this.fusedActive) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this.locationListener);
            } catch (Exception ignored) {
            }
        }

        LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
        if (this.updatesActive && locationManager != null) {
            try {
                locationManager.removeUpdates(this.locationListener);
            } catch (Exception e) {
                VelveTecLogger.warn("Can not remove GPS location updates. Details: " + e.getMessage());
            }

            try {
                locationManager.removeUpdates(this.locationListener);
            } catch (Exception e) {
                VelveTecLogger.warn("Can not remove Network location updates. Details: " + e.getMessage());
            }

            this.updatesActive = false;
        }

        this.cellInfo.clearListener();

        try {
            if (this.statusListener != null) {
                // clear() discards the tracker's state, so refreshLastResult() must read its
                // location before this point, which is why sendResult() calls it before stop().
                this.statusListener.clear();
                if (locationManager != null) {
                    // Mirrors the registration branch in registerStatusListener().
                    if (!AndroidVersion.supportsGnssStatus()) {
                        locationManager.removeGpsStatusListener((GpsStatus.Listener)this.statusListener);
                        locationManager.removeNmeaListener((GpsStatus.NmeaListener)this.statusListener);
                    } else {
                        locationManager.unregisterGnssStatusCallback((GnssStatus.Callback)this.statusListener);
                        locationManager.removeNmeaListener((OnNmeaMessageListener)this.statusListener);
                    }
                }
            }
        } catch (Exception e) {
            VelveTecLogger.warn("Can not remove GPS/NMEA status listeners. Details: " + e.getMessage());
        }

    }

    /**
     * Copies the satellite tracker's current location; a null tracker leaves the previous result
     * in place.
     */
    protected void refreshLastResult() {
        if (this.statusListener != null) {
            this.lastResult = this.statusListener.getLocation();
        }

    }

    /**
     * Fills lastLocations with the cached gps, network and fused locations of enabled providers; a
     * provider with no cached location is left out. A SecurityException is handed to
     * DeviceInfo.throwPermissionNotGranted() so start() can abort, while any other failure is
     * logged and the next provider is tried.
     */
    protected void loadLastKnownLocations() throws PermissionNotGrantedException {
        LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
        if (locationManager.isProviderEnabled("gps")) {
            try {
                Location lastGps = locationManager.getLastKnownLocation("gps");
                if (lastGps != null) {
                    this.lastLocations.put("gps", lastGps);
                }
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            } catch (Exception e) {
                VelveTecLogger.warn("Can not get last known GPS location. Details: " + e.getMessage());
            }
        }

        if (locationManager.isProviderEnabled("network")) {
            try {
                Location lastNetwork = locationManager.getLastKnownLocation("network");
                if (lastNetwork != null) {
                    this.lastLocations.put("network", lastNetwork);
                }
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            } catch (Exception e) {
                VelveTecLogger.warn("Can not get last known Network location. Details: " + e.getMessage());
            }
        }

        // isFusedConnected() also refreshes fusedActive as a side effect here.
        if (this.isFusedConnected()) {
            try {
                Location lastFused = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
                if (lastFused != null) {
                    this.lastLocations.put("fused", lastFused);
                }
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            } catch (Exception e) {
                VelveTecLogger.warn("Can not get last known Fused location. Details: " + e.getMessage());
            }
        }

    }

    /**
     * Base of computeRemainingWait(); set at the top of every start(), restarts included.
     */
    protected void resetStartTime() {
        this.startTime = DeviceInfo.getElapsedRealtimeMillis();
    }

    /**
     * Milliseconds still left of the minimum scanning interval, measured from startTime; a
     * negative argument means now. Example: minScanInterval 5000, startTime 10000 and now 12000
     * give elapsed 2000 and a result of 3000; a result at or below zero means the interval has
     * passed. With the default of 1 ms the result is non-positive from 1 ms after start() on.
     */
    protected long computeRemainingWait(long elapsedMs) {
        if (elapsedMs < 0L) {
            elapsedMs = DeviceInfo.getElapsedRealtimeMillis();
        }

        long elapsed = elapsedMs - this.startTime;
        return (long)this.minScanInterval - elapsed;
    }

    /**
     * Copies server settings into the scan parameters, each field from the getter named beside it;
     * a null config keeps the current values and only logs the attempt count.
     */
    public void applyConfig(GeoResponse config) {
        if (config != null) {
            config.getDeviceId();
            config.getRetryCount();
            this.rescanInterval = config.getMaxDistance();
            this.minScanInterval = config.getMaxAge();
            this.maxRescanAttempts = config.getMinDistance();
            this.autoEnableWifi = config.hasWifiSignal();
            this.scanStrategy = config.getCellSignal();
            this.approxAccuracyLimit = config.getCutoff();
            this.preciseAccuracyLimit = config.getMinAccuracy();
            this.fusedDisabled = config.isGpsScan();
            VelveTecLogger.info("Minimum scanning interval: " + this.minScanInterval);
            VelveTecLogger.info("Rescanning interval: " + this.rescanInterval);
        }

        VelveTecLogger.info("Rescanning attempts count: " + this.maxRescanAttempts);
    }

    /**
     * Ends the scan in a fixed order: capture the satellite result while statusListener still
     * holds it, add diagnostics, stop every provider and task, then send. msg.arg1 counts rescans
     * used; with maxRescanAttempts 5 and remainingAttempts 3 it is 2, and callers reset
     * remainingAttempts to -1 only after this returns, so the count is still intact.
     */
    protected void sendResult(int resultCode) {
        this.refreshLastResult();
        this.collectDiagnostics();
        this.stop();
        Message msg = Message.obtain();
        msg.what = resultCode;
        msg.arg1 = this.remainingAttempts == -1 ? 0 : this.maxRescanAttempts - this.remainingAttempts;
        // The receiver gets the scanner's own readings map, not a copy, so a later start() clears
        // the same map.
        msg.obj = this.readings;
        Handler handler = this.handlerRef.get();
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    /**
     * Reports false when no LocationManager is available.
     */
    protected boolean isProviderEnabled(String provider) {
        LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
        return locationManager != null && locationManager.isProviderEnabled(provider);
    }

    /**
     * Plain strategy: a single check posted rescanInterval ms after start (30000 by default). The
     * task runs once; if neither branch applies, nothing more is scheduled for this attempt.
     */
    protected void scheduleScan() {
        this.rescanTask = new Runnable() {
            @Override
            public void run() {
                long elapsedTime = DeviceInfo.getElapsedRealtimeMillis() - LocationScanner.this.scanStartTime;
                // No usable reading means the map is empty, or its only entry is the external
                // provider and that entry's best fix has a non-zero priority.
                boolean hasNoReading = LocationScanner.this.readings.isEmpty() || LocationScanner.this.readings.size() == 1 && LocationScanner.this.readings.containsKey("ExternalLocationProvider") && LocationScanner.this.readings.get("ExternalLocationProvider").getBest().getPriority() != 0;
                // A rescan needs gps and network both enabled, no usable reading and more than one
                // attempt left. With maxRescanAttempts 5 this allows four restarts, logged as #1
                // to #4, as remainingAttempts goes 5, 4, 3, 2, 1. stop() runs before start() so
                // the old registrations and task are gone first.
                if (LocationScanner.this.isProviderEnabled("gps") && LocationScanner.this.isProviderEnabled("network") && hasNoReading && LocationScanner.this.remainingAttempts > 1) {
                    VelveTecLogger.info("Rescanning #" + (LocationScanner.this.maxRescanAttempts - LocationScanner.this.remainingAttempts + 1));
                    --LocationScanner.this.remainingAttempts;
                    LocationScanner.this.stop();
                    LocationScanner.this.start(LocationScanner.this.wifiAssist, LocationScanner.this.useExternal, LocationScanner.this.scanMode);
                } else if (LocationScanner.this.hasNetworkFix() || elapsedTime > (long)LocationScanner.this.rescanInterval) {
                    LocationScanner.this.sendResult(101);
                    LocationScanner.this.remainingAttempts = -1;
                }

            }
        };
        this.handler = new Handler();
        this.handler.postDelayed(this.rescanTask, (long)this.rescanInterval);
    }

    /**
     * GPS-first strategy: the same single delayed check, but GPS precision also counts as a good
     * fix, and a disabled GPS provider ends the scan with its own code.
     */
    protected void scheduleGpsFirstScan() {
        this.rescanTask = new Runnable() {
            @Override
            public void run() {
                long elapsedTime = DeviceInfo.getElapsedRealtimeMillis() - LocationScanner.this.scanStartTime;
                boolean hasNoReading = LocationScanner.this.readings.isEmpty() || LocationScanner.this.readings.size() == 1 && LocationScanner.this.readings.containsKey("ExternalLocationProvider") && LocationScanner.this.readings.get("ExternalLocationProvider").getBest().getPriority() != 0;
                // With a usable reading the scan never restarts; it ends only when a fix is good
                // enough or time is up.
                if (!hasNoReading) {
                    if (LocationScanner.this.hasGoodFix() || elapsedTime > (long)LocationScanner.this.rescanInterval) {
                        LocationScanner.this.sendResult(101);
                        LocationScanner.this.remainingAttempts = -1;
                    }
                } else if (!LocationScanner.this.isProviderEnabled("gps")) {
                    LocationScanner.this.sendResult(103);
                    LocationScanner.this.remainingAttempts = -1;
                } else if (LocationScanner.this.isProviderEnabled("network") && LocationScanner.this.remainingAttempts > 1) {
                    VelveTecLogger.info("Rescanning #" + (LocationScanner.this.maxRescanAttempts - LocationScanner.this.remainingAttempts + 1));
                    --LocationScanner.this.remainingAttempts;
                    LocationScanner.this.stop();
                    LocationScanner.this.start(LocationScanner.this.wifiAssist, LocationScanner.this.useExternal, LocationScanner.this.scanMode);
                } else if (LocationScanner.this.hasGoodFix() || elapsedTime > (long)LocationScanner.this.rescanInterval) {
                    LocationScanner.this.sendResult(101);
                    LocationScanner.this.remainingAttempts = -1;
                }

            }
        };
        this.handler = new Handler();
        this.handler.postDelayed(this.rescanTask, (long)this.rescanInterval);
    }

    /**
     * Order: clear per-scan state and the listener's finished flag, then register the satellite
     * listener, gps, external, and then fused or network. scanStartTime is taken after registration
     * and is the base for reading ages.
     */
    protected void startProviders(int scanMode) throws PermissionNotGrantedException {
        this.updatesActive = false;
        this.seenProviders.clear();
        this.activeProviders.clear();
        this.locationListener.reset();
        this.registerStatusListener();
        this.startGpsUpdates();
        this.startExternalProvider(scanMode);
        this.startLocationUpdates();
        this.scanStartTime = DeviceInfo.getElapsedRealtimeMillis();
    }

    /**
     * Adds statusListener as both NMEA and status listener, using the Gnss callback where
     * AndroidVersion.supportsGnssStatus() holds and the GpsStatus interfaces otherwise; the
     * tracker must implement whichever pair is picked or the cast throws. A SecurityException goes
     * to DeviceInfo.throwPermissionNotGranted().
     */
    private void registerStatusListener() throws PermissionNotGrantedException {
        LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
        if (locationManager != null) {
            try {
                if (AndroidVersion.supportsGnssStatus()) {
                    locationManager.addNmeaListener((OnNmeaMessageListener)this.statusListener);
                    locationManager.registerGnssStatusCallback((GnssStatus.Callback)this.statusListener);
                } else {
                    locationManager.addNmeaListener((GpsStatus.NmeaListener)this.statusListener);
                    locationManager.addGpsStatusListener((GpsStatus.Listener)this.statusListener);
                }
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            }
        }
    }

    /**
     * Connected means the Play services client exists and has finished connecting. The result is
     * stored in fusedActive, so each call can change how stop() and hasNetworkFix() behave.
     */
    protected boolean isFusedConnected() {
        boolean fusedEnabled = this.apiClient != null && this.apiClient.isConnected();
        this.fusedActive = fusedEnabled;
        return this.fusedActive;
    }

    /**
     * Switches Wi-Fi on only when autoEnableWifi is set, the platform is older than Android Q,
     * CHANGE_WIFI_STATE is granted (0 is PERMISSION_GRANTED) and Wi-Fi is currently off;
     * wifiTurnedOn then lets stop() undo it.
     */
    protected void enableWifiIfNeeded() {
        if (this.autoEnableWifi) {
            if (AndroidVersion.isAndroidQOrLater()) {
                VelveTecLogger.info("No support auto turn on wifi on Android Q");
                return;
            }

            WifiManager wifi = (WifiManager)AppContext.getSystemServiceSafely("wifi");
            if (AppContext.getContext().checkCallingOrSelfPermission("android.permission.CHANGE_WIFI_STATE") == 0 && wifi != null && !wifi.isWifiEnabled()) {
                VelveTecLogger.info("Auto turn on wifi");
                wifi.setWifiEnabled(true);
                this.wifiTurnedOn = true;
            }
        }

    }

    /**
     * Writes state into the map returned by the client's getDeviceInfo(): location_services, gps
     * and network as "1" or "0", gp_version as the Play services version name (empty when the
     * package is missing) and mode. gps and network are skipped without a LocationManager; false
     * is returned only when the client or its map is missing.
     */
    public boolean collectDiagnostics() {
        if (this.clientRef.get() != null) {
            Map<String, String> diagnostic = this.clientRef.get().getDeviceInfo();
            if (diagnostic != null) {
                String key = "location_services";
                String value = "1";
                if (!AndroidVersion.isLocationEnabled(AppContext.getContext())) {
                    value = "0";
                }

                diagnostic.put(key, value);
                key = "gp_version";
                value = "";

                try {
                    PackageInfo pInfo = AppContext.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
                    value = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException exc) {
                    VelveTecLogger.warn("Can not get Google Play Service version. Details: " + exc.getMessage());
                }

                diagnostic.put(key, value);
                LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
                if (locationManager != null) {
                    key = "gps";
                    value = "1";
                    if (!locationManager.isProviderEnabled("gps")) {
                        value = "0";
                    }

                    diagnostic.put(key, value);
                    key = "network";
                    value = "1";
                    if (!locationManager.isProviderEnabled("network")) {
                        value = "0";
                    }

                    diagnostic.put(key, value);
                } else {
                    VelveTecLogger.warn("Can not check GPS/Network location providers status. Can not get system LocationManager instance.");
                }

                try {
                    if (AndroidVersion.hasLocationModeSetting()) {
                        int locationMode = Settings.Secure.getInt(AppContext.getContext().getContentResolver(), "location_mode");
                        String mode = "N/A";
                        // A location_mode value outside 0 to 3 is stored as "N/A".
                        switch(locationMode) {
                            case 0:
                                mode = "OFF";
                                break;
                            case 1:
                                mode = "SENSORS_ONLY";
                                break;
                            case 2:
                                mode = "BATTERY_SAVING";
                                break;
                            case 3:
                                mode = "HIGH_ACCURACY";
                        }

                        diagnostic.put("mode", mode);
                    }
                } catch (Settings.SettingNotFoundException exc) {
                    VelveTecLogger.error("Can not get location mode. Details: " + exc.getMessage());
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Registers network updates every 100 ms with no minimum distance, optionally switching Wi-Fi
     * on first; a disabled network provider returns false and changes nothing.
     */
    protected boolean startNetworkUpdates(boolean allowWifiScan) throws PermissionNotGrantedException {
        LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
        if (locationManager.isProviderEnabled("network")) {
            if (allowWifiScan) {
                this.enableWifiIfNeeded();
            }

            try {
                locationManager.requestLocationUpdates("network", 100L, 0.0F, this.locationListener);
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            }

            this.updatesActive = true;
            this.activeProviders.add("network");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses between fused and network updates. With fusedDisabled, fused is added when connected
     * and network is started too, and the return value reflects network alone. Otherwise a
     * connected client gets fused updates, plus network only when wifiAssist is set, and returns
     * true; without a connection only network is tried, with Wi-Fi switching allowed.
     */
    protected boolean startLocationUpdates() throws PermissionNotGrantedException {
        if (this.fusedDisabled) {
            this.enableWifiIfNeeded();
            if (this.isFusedConnected()) {
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this.locationListener);
                } catch (SecurityException e) {
                    DeviceInfo.throwPermissionNotGranted();
                }

                this.activeProviders.add("fused");
            }

            return this.startNetworkUpdates(false);
        } else if (this.isFusedConnected()) {
            this.enableWifiIfNeeded();
            if (this.wifiAssist) {
                this.startNetworkUpdates(false);
            }

            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this.locationListener);
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            }

            this.activeProviders.add("fused");
            return true;
        } else {
            return this.startNetworkUpdates(true);
        }
    }

    /**
     * Only marks the external provider active; no updates are requested here. With the base
     * isExternalLocationSupported(), which returns false, nothing is added.
     */
    protected boolean startExternalProvider(int scanMode) {
        if (this.useExternal && this.isExternalLocationSupported(scanMode)) {
            this.activeProviders.add("ExternalLocationProvider");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers GPS updates every 100 ms with no minimum distance; a disabled provider leaves
     * activeProviders and updatesActive untouched and returns false.
     */
    protected boolean startGpsUpdates() throws PermissionNotGrantedException {
        LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely("location");
        if (locationManager.isProviderEnabled("gps")) {
            try {
                locationManager.requestLocationUpdates("gps", 100L, 0.0F, this.locationListener);
            } catch (SecurityException e) {
                DeviceInfo.throwPermissionNotGranted();
            }

            this.updatesActive = true;
            this.activeProviders.add("gps");
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once any provider registered for this attempt has delivered a location; providers that
     * report without being registered do not count.
     */
    protected boolean hasProviderReading() {
        for (String provider : this.activeProviders) {
            if (this.seenProviders.contains(provider)) {
                return true;
            }
        }

        return false;
    }

    protected boolean isExternalLocationSupported(int scanMode) {
        VelveTecLogger.warn("External location services is started. Cell towers have not been supported anymore on 2.4.0");
        return false;
    }

    /**
     * Accuracy is the platform's radius in metres, and a fix passes at or under the limit, so with
     * the default 200 an accuracy of 200 passes and 200.5 fails.
     */
    protected boolean isPreciseEnough(LocationFix fix) {
        return fix.getLocation().getAccuracy() <= (float)this.preciseAccuracyLimit;
    }

    /**
     * Looser limit used for fused and network fixes, 280 by default.
     */
    protected boolean isApproxEnough(LocationFix fix) {
        return fix.getLocation().getAccuracy() <= (float)this.approxAccuracyLimit;
    }

    /**
     * GPS counts only through the getBest() entry of its fix set, judged against the precise
     * limit.
     */
    protected boolean isGpsFixGood() {
        LocationFix fix = null;
        if (this.readings.containsKey("gps")) {
            fix = this.readings.get("gps").getBest();
        }

        return fix != null && this.isPreciseEnough(fix);
    }

    protected boolean hasGoodFix() {
        return this.isGpsFixGood() || this.hasNetworkFix();
    }

    /**
     * Chooses which readings count: with fusedDisabled only network; otherwise fused, plus network
     * only while fused is inactive. Example: with fused inactive, a 250 m network fix passes under
     * the default 280, but the same fix is ignored once fusedActive is true.
     */
    protected boolean hasNetworkFix() {
        LocationFix fusedFix = null;
        LocationFix networkFix = null;
        if (this.fusedDisabled) {
            if (this.readings.containsKey("network")) {
                networkFix = this.readings.get("network").getBest();
            }
        } else {
            if (this.readings.containsKey("fused")) {
                fusedFix = this.readings.get("fused").getBest();
            }

            if (this.readings.containsKey("network") && !this.fusedActive) {
                networkFix = this.readings.get("network").getBest();
            }
        }

        return fusedFix != null && this.isApproxEnough(fusedFix) || networkFix != null && this.isApproxEnough(networkFix);
    }

    /**
     * Subclass hook; the base listener overrides nothing and keeps LocationScanListener's
     * behaviour.
     */
    protected LocationScanListener createLocationListener() {
        return new LocationScanListener() {
        };
    }

    /**
     * The caller picks T but the base always builds a plain LocationFetcher, so binding T to a
     * narrower type throws ClassCastException at the caller's assignment.
     */
    protected <T extends LocationFetcher> T createResultStore() {
        return (T)(new LocationFetcher(this.clientRef));
    }

    /**
     * A replacement tracker must implement the listener interfaces cast in
     * registerStatusListener() and stop().
     */
    protected SatelliteTracker createStatusListener() {
        return SatelliteTrackerBase.createProvider();
    }

    /**
     * Neither Play services callback reacts; fused availability is checked through
     * isFusedConnected() whenever providers start.
     */
    protected class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        public void onConnectionFailed(ConnectionResult result) {
        }
    }

    protected class ConnectionCallbacksListener implements GoogleApiClient.ConnectionCallbacks {
        public void onConnected(Bundle bundle) {
        }

        public void onConnectionSuspended(int cause) {
        }
    }

    /**
     * One object serves both the platform and the Play services listener interfaces, so the same
     * instance is registered with LocationManager and FusedLocationApi and removed from both in
     * stop().
     */
    protected abstract class LocationScanListener implements LocationListener, com.google.android.gms.location.LocationListener {
        protected long elapsedMs;
        /**
         * Set once this attempt has sent a result; later locations and pending rechecks are then
         * ignored until startProviders() calls reset().
         */
        protected boolean finished;
        final LocationScanner owner;

        protected LocationScanListener() {
            this.owner = LocationScanner.this;
            this.elapsedMs = 0L;
            this.finished = false;
        }

        public void reset() {
            this.finished = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The early return unlocks by hand because it sits before the try whose finally
            // releases the lock on every other path.
            this.owner.lock.lock();
            if (this.finished) {
                this.owner.lock.unlock();
                return;
            }

            try {
                if (location != null) {
                    try {
                        this.handleLocation(location);
                    } catch (Exception e) {
                        // An exception from handling a reading is printed and swallowed, so it
                        // never propagates into the provider's callback.
                        e.printStackTrace();
                    }
                }
            } finally {
                this.owner.lock.unlock();
            }
        }

        protected void handleLocation(Location location) {
            this.recordLocation(location);
            this.checkTimeout(location);
        }

        /**
         * A reading's age is measured from scanStartTime, not from the location's own time.
         * External-provider readings also carry cellInfo's request body, last response and error
         * code, and each fix's enabled flag records whether its provider was registered for this
         * attempt.
         */
        protected void recordLocation(Location location) {
            this.elapsedMs = DeviceInfo.getElapsedRealtimeMillis() - this.owner.scanStartTime;
            String provider = location.getProvider();
            if (!provider.contains("ExternalLocationProvider")) {
                LocationFix fix = new LocationFix(location, this.elapsedMs);
                if (this.owner.readings.containsKey(provider)) {
                    this.owner.readings.get(provider).add(fix);
                } else {
                    SortedFixSet readingSet = new SortedFixSet(provider);
                    readingSet.add(fix);
                    this.owner.readings.put(provider, readingSet);
                }

                fix.setEnabled(this.owner.activeProviders.contains(provider));
            } else {
                LocationFix fix = new LocationFix(location, this.elapsedMs, this.owner.cellInfo.getRequestBody(), this.owner.cellInfo.getLastResponse(), this.owner.cellInfo.getErrorCode());
                SortedFixSet readingSet;
                if (this.owner.readings.containsKey(provider)) {
                    readingSet = this.owner.readings.get(provider);
                    readingSet.add(fix);
                } else {
                    readingSet = new SortedFixSet(provider);
                    readingSet.add(fix);
                    this.owner.readings.put(provider, readingSet);
                }

                fix.setEnabled(this.owner.activeProviders.contains(provider));
            }

            if (!this.owner.seenProviders.contains(provider)) {
                this.owner.seenProviders.add(provider);
            }

        }

        /**
         * Runs only once some registered provider has reported. Past rescanInterval the scan ends
         * regardless of accuracy; inside it, a good fix ends the scan only after the minimum
         * interval. Example: minScanInterval 5000 and a good fix 2000 ms after start() schedule a
         * recheck 3000 ms later instead of finishing now.
         */
        protected void checkTimeout(Location location) {
            if (this.owner.hasProviderReading()) {
                if (this.elapsedMs > (long)this.owner.rescanInterval) {
                    this.finished = true;
                    this.owner.sendResult(101);
                    this.owner.remainingAttempts = -1;
                } else {
                    long timeTillMinTime = this.owner.computeRemainingWait(-1L);
                    if (timeTillMinTime <= 0L) {
                        if (this.owner.hasGoodFix()) {
                            this.finished = true;
                            this.owner.sendResult(101);
                            this.owner.remainingAttempts = -1;
                        }
                    } else if (this.owner.hasGoodFix()) {
                        // Every qualifying reading posts another recheck; the finished test inside
                        // lets only the first one send, and the stop() inside sendResult() removes
                        // the rest.
                        final long delayMs = timeTillMinTime;
                        // Re-check once the minimum scanning interval has passed.
                        if (this.owner.recheckHandler == null) {
                            this.owner.recheckHandler = new Handler();
                        }
                        this.owner.recheckHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // hasGoodFix() is evaluated again at run time because readings may
                                // have changed during the wait.
                                if (LocationScanListener.this.owner.hasGoodFix() && !LocationScanListener.this.finished) {
                                    LocationScanListener.this.finished = true;
                                    LocationScanListener.this.owner.sendResult(101);
                                    LocationScanListener.this.owner.remainingAttempts = -1;
                                }

                            }
                        }, delayMs);
                    }
                }
            }

        }
    }
}
