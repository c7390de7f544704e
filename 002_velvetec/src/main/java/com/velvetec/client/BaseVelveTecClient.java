/*
 * Runs one geolocation request on Android from start to final callback. startLocating checks
 * permissions, the device-config listener and the license, then either fetches configuration or
 * calls startGeolocation. startGeolocation starts a Wi-Fi scan, an optional beacon scan, true-IP
 * and cell-IP lookups, device-data collection and the location provider; their results come back
 * as messages dispatched by ClientHandler. Each result sets one of the flags trueIpDone,
 * cellIpDone, locationReady and indoorScanning, and the callback that completes the set stops the
 * provider and calls submitEngineRequest. EngineRequestTask then builds and sends the request, and
 * onEngineResponse handles retries, configuration refetches and the final listener callback.
 */
package com.velvetec.client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.velvetec.core.ErrorMessages;
import com.velvetec.core.SortedFixSet;
import com.velvetec.beacon.scanner.model.Beacon;
import com.velvetec.indoor.beacon.scanner.BeaconScanListener;
import com.velvetec.indoor.beacon.scanner.BeaconScanner;
import com.velvetec.indoor.beacon.scanner.BeaconScannerFactory;
import com.velvetec.location.GeofenceManager;
import com.velvetec.location.LocationScanner;
import com.velvetec.location.PassiveLocationManager;
import com.velvetec.location.CellTowerTracker;
import com.velvetec.net.EngineClient;
import com.velvetec.safetynet.AttestationResult;
import com.velvetec.safetynet.AttestationVerifier;
import com.velvetec.safetynet.BaseAttestationVerifier;
import com.velvetec.safetynet.SafetyNetFactory;
import com.velvetec.async.AsyncTask2;
import com.velvetec.async.BackgroundExecutor;
import com.velvetec.util.AndroidVersion;
import com.velvetec.util.ApiCrypter;
import com.velvetec.util.AppContext;
import com.velvetec.util.CellularService;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.DiagnosticsHub;
import com.velvetec.util.FileUtil;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.LocationXmlBuilder;
import com.velvetec.util.TrueIpRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.Document;

/**
 * Abstract so that subclasses supply the message handler and the location provider. It also acts
 * as the BeaconScanListener, so the scanner created in the constructor reports back into
 * onScanResult and onScanError.
 */
public abstract class BaseVelveTecClient implements IVelveTecClient, BeaconScanListener {
    /**
     * Static, so every client instance shares it. It is a synchronized LinkedHashMap that keeps
     * insertion order, and startLocating empties it together with sessionKeys through
     * clearSessionCache.
     */
    public static final Map<String, String>  sessionValues = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Both collections are cleared while holding sessionKeys' own monitor, which is the mutex
     * Collections.synchronizedSet uses for that set. Code that locks sessionKeys therefore never
     * sees one collection cleared and the other still filled.
     */
    public static void clearSessionCache() { synchronized (sessionKeys) { sessionKeys.clear(); sessionValues.clear(); } }

    // Dispatches the results of the background workers back to the client by message id
    protected static class ClientHandler extends Handler {
        /**
         * Set once by the constructor; handleMessage drops every message while it is null.
         */
        protected BaseVelveTecClient client;

        public ClientHandler(BaseVelveTecClient client) { this.client = client; }

        @Override
        public void handleMessage(final Message msg) {
            if (client == null) { VelveTecLogger.error("Can not process the transaction. VelveTecClient object has been reclaimed"); return; }
            // msg.obj is cast without checks, so each id must carry the payload its case expects.
            // For example, id 110 hands arg1 over as the error code and obj as the IP string to
            // onTrueIpResult.
            switch (msg.what) {
                case 100: client.onEngineResponse((HashMap<String, String>)msg.obj, msg.arg1, msg.arg2); break;
                case 101: client.onScanResults((Map<String, SortedFixSet>)msg.obj, msg.arg1); break;
                case 103: client.onScanCompleted((Map<String, SortedFixSet>)msg.obj, msg.arg1); break;
                case 110: client.onTrueIpResult(msg.arg1, msg.obj); break;
                // Id 111 reports an empty scan with sequence 0. The request can therefore still be
                // marked location-ready and submitted when no fixes were found.
                case 111: client.onScanResults(new HashMap<String, SortedFixSet>(), 0); break;
                // Any exception thrown while applying the configuration is only printed. Failures
                // the method detects itself still reach the listener through
                // callbacks.onGeolocationFailed.
                case 113: try { client.onConfigurationResult((GeoResponse)msg.obj); } catch (Exception e) { e.printStackTrace(); } break;
                case 118: client.onCellIpResult(msg.arg1, msg.obj); break;
                case 115:
                    // 115 restarts a locate through onBeforeLocate. Only a
                    // VelveTecClientException reaches the listener; any other exception is only
                    // printed
                    try { VelveTecLogger.info("AT_TIMER_EXPIRED"); client.onBeforeLocate(); } catch (Exception e) {
                        e.printStackTrace();
                        if (e instanceof VelveTecClientException) { VelveTecClientException geo = (VelveTecClientException) e; client.callbacks.onGeolocationFailed(geo.getCode(), geo.getMessage()); }
                    } break;
                // Id 117 is posted by ConnectionTimeoutTask after the wait for a network
                // connection runs out; the message arguments are not read here.
                case 117: client.onConnectionTimeout(); break;
                // Id 116 runs onDataCollected, which releases dataLatch. Without it,
                // EngineRequestTask stays blocked in await and the request is never built.
                case 116: client.onDataCollected(); break; default: break;
            }
        }
    }

    /**
     * Shared with sessionValues and cleared with it under this set's monitor at the start of every
     * locate.
     */
    public static final Set<String> sessionKeys = Collections.synchronizedSet(new LinkedHashSet<String>());

    /**
     * reason, userPhone and userId are matched against the configuration's patterns in
     * validateInput when input sanitization is enabled. userPhone starts as "", while a null
     * reason or user ID fails that check.
     */
    protected String reason;
    protected String userPhone = "";
    protected String userId;
    /**
     * Replaced in the constructor. setLicense updates it, and it supplies the API URL, key, token
     * and timeout to every later step.
     */
    protected LicenseParser licenseManager = null;
    protected ConfigurationService configurationService = null;
    protected TrueIpRequest ipLocator = null;
    protected CellularService cellLocator = null;
    protected DeviceInfo networkChecker = null;
    /**
     * Built from the key pair returned by DeviceInfo.getValuePair. EngineRequestTask uses it to
     * encrypt the request body, and EngineClient receives it as well.
     */
    protected ApiCrypter engineClient = null;
    protected XmlRequestBuilder resultSender = null;
    /**
     * Captured from DeviceInfo.getEnvironment on each locate and written into every request
     * document that EngineRequestTask builds.
     */
    protected String deviceData = "";

    protected EngineClient locationEngine = null;
    protected LocationScanner locationProvider = null;
    protected PassiveLocationManager significantLocationMonitor = null;
    protected CustomFields customFields = null;

    /**
     * A null value means no configuration is loaded, and startLocating then fetches one before
     * geolocation starts. It is assigned only through applyRequestConfig, which also pushes it to
     * the location provider and the request builder.
     */
    protected GeoResponse requestConfig = null;
    /**
     * Receives every success and failure callback and owns the transaction log identity that
     * reportError writes into.
     */
    protected TransactionLogger callbacks;
    protected VelveTecClientDeviceConfigListener deviceConfigListener = null;

    public abstract ClientHandler getHandler();
    protected abstract ClientHandler createHandler();
    public abstract LocationScanner getLocationProvider();
    protected abstract LocationScanner createLocationProvider() throws PermissionNotGrantedException;

    /**
     * The three completion flags gate submission. The engine request is sent only once trueIpDone,
     * cellIpDone and locationReady all hold and no beacon scan is running.
     */
    protected boolean trueIpDone = false, cellIpDone = false, locationReady = false;
    protected Handler timeoutHandler;
    /**
     * configRetries counts the configuration refetches left and is reset to 4 before each first
     * fetch. retryCount counts engine resends and is checked against maxAttempts, which comes from
     * the configuration's retry count. requestTimeout is in milliseconds: it is -1 until a locate
     * sets it and 0 after locate().
     */
    protected int configRetries = 5, retryCount = 0, maxAttempts = 0, requestTimeout = -1;
    /**
     * Taken at the start of every startLocating; within this class it is released only through
     * releaseLock.
     */
    protected Lock lock = new ReentrantLock();
    protected CellTowerTracker refreshTimer;
    /**
     * Static, so the count runs across instances. sendDeviceData increments it for each locate
     * made outside Wi-Fi scan mode, and it is written into every request document.
     */
    protected static int requestCounter = 0;
    protected Map<String, String> deviceInfo;
    /**
     * Maps each stage name to its recorded data. initTimings rebuilds it per request so the stage
     * keys exist before anything reads them.
     */
    protected Map<String, Map<String, Object>> timings = null;
    /**
     * Holds the latest fixes from a scan callback; hasWifiData treats null or empty as having no
     * Wi-Fi data.
     */
    protected Map<String, SortedFixSet> preprocessedLocations = null;

    protected BeaconScanner beaconScanner;
    protected List<Beacon> beacons = null;
    /**
     * A value of -1 marks "not measured". In particular, scanDuration stays -1 until a beacon scan
     * reports, and EngineRequestTask relies on that to decide whether to stop a running scan.
     */
    protected long beaconScanStart = -1, scanEndTime = -1, scanDuration = -1;
    /**
     * indoorScanning is true while a beacon scan runs and blocks submission. scanPending records
     * that location data arrived while submission had to wait, so the beacon callbacks submit once
     * the scan ends.
     */
    protected boolean indoorScanning = false, scanPending = false;
    protected long wifiScanStart = 0, wifiScanEnd = 0;

    /**
     * Despite its name, engineResponse holds the request XML built by EngineRequestTask.
     * engineDocument keeps the DOM so that a retry can update it instead of rebuilding it; both
     * are reset per locate.
     */
    protected String engineResponse = null;
    protected Document engineDocument = null;
    /**
     * Set when the built request contains omitted_tags elements; isCollectLogEnabled then always
     * returns true.
     */
    protected boolean hasOmittedTags = false;
    /**
     * Shared state for the offline wait in EngineRequestTask. A non-null connectivityHandler means
     * a wait is already running, and ConnectivityReceiver and ConnectionTimeoutTask reset all
     * three fields to null when the wait ends.
     */
    protected BroadcastReceiver connectivityReceiver = null;
    protected Runnable connectivityTimeoutTask = null;
    protected Handler connectivityHandler = null;

    /**
     * Without location permission nothing is initialised and DeviceInfo.throwPermissionNotGranted
     * raises the exception. With permission, the context is stored in AppContext before any
     * collaborator is created.
     */
    protected BaseVelveTecClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        if (DeviceInfo.hasLocationPermissions(context)) {
            AppContext.setContext(context);
            wifiScanEnabled = isLocating = false;
            scanInterval = 0;
            deviceToken = "";
            deviceInfo = new HashMap<String, String>();
            callbacks = new TransactionLogger(this);
            licenseManager = new LicenseParser();
            configurationService = new ConfigurationService();
            timeoutHandler = createHandler();
            ipLocator = new TrueIpRequest();
            cellLocator = CellularService.create();
            networkChecker = new DeviceInfo();
            String[] keys = DeviceInfo.getValuePair();
            engineClient = new ApiCrypter(keys[0], keys[1]);
            resultSender = new XmlRequestBuilder(this); resultSender.setCellTowersImported(false);
            preprocessedLocations = null;
            // Referencing LocationServices.API and loading its class through the app's class
            // loader detects a missing Play services library. Any Error or Exception thrown here
            // becomes DependenciesNotFoundException.
            try { context.getClassLoader().loadClass(LocationServices.API.getClass().getName()); } catch (java.lang.Error | Exception e) { Error err = Error.GOOGLE_PLAY_SERVICE_NOT_FOUND; throw new DependenciesNotFoundException(err, err.getMessage()); }
            // A NoClassDefFoundError from the provider maps to the same Play services error, while
            // PermissionNotGrantedException passes through to the caller.
            try { locationProvider = createLocationProvider(); } catch (NoClassDefFoundError e) { Error err = Error.GOOGLE_PLAY_SERVICE_NOT_FOUND; throw new DependenciesNotFoundException(err, err.getMessage()); }
            // EngineClient is given timeoutHandler, so its results are posted on the same handler
            // that removeTimeouts clears.
            locationEngine = new EngineClient(timeoutHandler, engineClient);
            // The tracker is created with 1000 * 60 * 5 = 300000 ms; startGeolocation later
            // overwrites its expiry with the configuration's timestamp.
            customFields = new CustomFields(); refreshTimer = new CellTowerTracker(1000 * 60 * 5);
            // On earlier versions beaconScanner stays null, and startGeolocation repeats the same
            // version check before touching it.
            if (AndroidVersion.isJellyBeanMr2OrLater()) { beaconScanner = BeaconScannerFactory.create(AppContext.getContext()); beaconScanner.setListener(this); }
        } else { DeviceInfo.throwPermissionNotGranted(); }
    }

    /**
     * All three setters write one slot of the final appInfo array under its monitor. IpResolveTask
     * fills slot 1 with the engine URL and then its host, and slot 2 with the resolved IP address.
     */
    void setAppVersion(String version) { synchronized (appInfo) { appInfo[0] = version; } }
    void setAppPackage(String packageName) { synchronized (appInfo) { appInfo[1] = packageName; } }
    void setAppSignature(String signature) { synchronized (appInfo) { appInfo[2] = signature; } }

    public String[] getAppInfo() { return appInfo != null ? appInfo : new String[] {"", "", ""}; }
    AttestationResult getSafetyNetResult() { return safetyNetResult; }

    /**
     * A running task is cancelled with interruption, which triggers its onCancelled. The reference
     * is cleared in every case, and errors from cancel are ignored.
     */
    public void cancelIpResolve() { if (ipResolveTask != null && ipResolveTask.getStatus() != AsyncTask.Status.FINISHED) { try { ipResolveTask.cancel(true); } catch (Exception e) {} } ipResolveTask = null; }
    public void clearSafetyNetVerifier() { safetyNetVerifier = null; System.gc(); }
    public Map<String, String> getDeviceInfo() { return deviceInfo; }
    public Map<String, Map<String, Object>> getTimings() { return timings; }
    public int getRequestTimeout() { return requestTimeout; }
    public TransactionLogger getListeners() { return callbacks; }

    protected VelveTecClientStopUpdatingListener listenerStopUpdating;
    protected VelveTecClientBluetoothListener listenerBlueTooth;
    public synchronized void setListener(final VelveTecClientListener listener) { callbacks.setListener(listener); }
    public synchronized void setLogListener(final VelveTecClientLogListener listener) { VelveTecLogger.setListener(listener); }
    public synchronized void setStopUpdatingListener(final VelveTecClientStopUpdatingListener listener) { listenerStopUpdating = listener; }
    public void setBluetoothListener(final VelveTecClientBluetoothListener listener) { listenerBlueTooth = listener; }
    /**
     * The listener's presence also switches cell-tower import on the request builder.
     * startLocating refuses to run without a listener.
     */
    public synchronized void setDeviceConfigListener(final VelveTecClientDeviceConfigListener listener) { this.deviceConfigListener = listener; resultSender.setCellTowersImported(this.deviceConfigListener != null); }
    public void setExternalId(final String id) { externalId = id; }
    public String getNetworkInfo() { return networkInfo; }

    /**
     * A license string that differs from the current one, or any license when none was set, clears
     * the loaded configuration so the next locate fetches it again. An invalid license clears it
     * as well and then throws.
     */
    public synchronized void setLicense(final String license) throws InvalidLicenseFormatException {
        String currentLicense = licenseManager.getEncodedLicense(); licenseManager.setLicense(license);
        if (currentLicense == null || !currentLicense.equals(license)) { applyRequestConfig((GeoResponse)null); }
        if (licenseManager.isValid()) {
            // The certificates parsed from the license's validation pattern go to both the
            // configuration service and the engine client, so both connections check against the
            // same set.
            List certificates = DeviceInfo.parseCertificates(DeviceInfo.splitCertificates(licenseManager.getValidationPattern()));
            configurationService.configure(licenseManager.getApiUrl(), licenseManager.getApiKey(), licenseManager.getToken(), certificates);
            locationEngine.setTrustedCertificates(certificates);
        } else {
            applyRequestConfig((GeoResponse)null);
            VelveTecLogger.warnFormat("The license string is invalid. Details: err_code=[{0}], err_msg=[{1}]", new Object[]{ licenseManager.getError(), licenseManager.getDetails() });
            throw new InvalidLicenseFormatException(licenseManager.getError(), licenseManager.getDetails());
        }
    }

    public synchronized void setReason(final String reason) { this.reason = reason; }
    public synchronized String getReason() { return reason; }
    public synchronized void setUserPhone(final String phoneNumber) { userPhone = phoneNumber; }
    public synchronized String getUserPhone() { return userPhone; }
    public synchronized void setUserId(final String userId) { this.userId = userId; }
    public synchronized String getUserId() { return userId; }
    public synchronized CustomFields getCustomFields() { return customFields; }

    /**
     * Returns false when no LocationManager is available. Any enum value besides the two handled
     * ones also leaves the result false.
     */
    public synchronized boolean isLocationServiceEnabled(final LocationServiceType locationServiceType) {
        boolean enabled = false;
        LocationManager manager = (LocationManager)AppContext.getSystemServiceSafely("location");
        if (manager == null) { return enabled; }
        switch (locationServiceType) {
            case GPS_LOCATION: enabled = manager.isProviderEnabled("gps"); break;
            case WIFI_AND_MOBILE_NETWORK_LOCATION: enabled = manager.isProviderEnabled("network"); break;
        }
        return enabled;
    }

    public boolean isLocationPermitted() { return DeviceInfo.openUsageAccessSettings(AppContext.getContext()); }
    public boolean isDeviceOnline() { return DeviceInfo.hasUsageAccess(AppContext.getContext()); }

    /**
     * Every stage is registered up front with -1 as "not yet recorded". onEngineResponse reads
     * timings.get("configuration.start") without a null check, so that key has to exist before any
     * response arrives.
     */
    protected void initTimings() {
        timings = new LinkedHashMap<String, Map<String, Object>>();
        DeviceInfo.recordTimestamp(timings, "request.geolocation.start", -1);
        DeviceInfo.recordTimestamp(timings, "configuration.start", -1);
        DeviceInfo.recordTimestamp(timings, "configuration.end", -1);
        DeviceInfo.recordTimestamp(timings, "trueip.start", -1);
        DeviceInfo.recordTimestamp(timings, "trueip.end", -1);
        DeviceInfo.recordTimestamp(timings, "cellip.start", -1);
        DeviceInfo.recordTimestamp(timings, "cellip.end", -1);
        DeviceInfo.recordTimestamp(timings, "wifiaps.start", -1);
        DeviceInfo.recordTimestamp(timings, "wifiaps.end", -1);
        DeviceInfo.recordTimestamp(timings, "wifigsm.start", -1);
        DeviceInfo.recordTimestamp(timings, "wifigsm.end", -1);
        DeviceInfo.recordTimestamp(timings, "geolocation.start", -1);
        DeviceInfo.recordTimestamp(timings, "geolocation.end", -1);
        DeviceInfo.recordTimestamp(timings, "engine.start", -1);
        DeviceInfo.recordTimestamp(timings, "devicedata.start", -1);
        DeviceInfo.recordTimestamp(timings, "devicedata.end", -1);
    }

    /**
     * The lock is reentrant: a repeat locate on the thread that holds it raises the hold count,
     * and a locate from another thread waits until releaseLock.
     */
    protected void lockRequest() { lock.lock(); }

    /**
     * Each successful call drops one hold, so a lock taken twice on the same thread needs two
     * calls.
     */
    public void releaseLock()
    {
        try {
            lock.unlock();
            VelveTecLogger.info("Release lock");
        } catch (Exception e) {
            // unlock from a thread that does not hold the lock: replace the lock
            VelveTecLogger.info("Force release lock");
            lock = new ReentrantLock();
        }
    }

    public void startUpdating() throws NetworkConnectionException, InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException, PermissionNotGrantedException,
            IsUpdatingLocationException { }

    public void stopUpdating() { }

    public boolean isWifiScanEnabled() { return wifiScanEnabled; }

    public boolean isLocating() { return isLocating; }

    /**
     * Both flags are reset so that the next round waits for the location data and the true-IP
     * result again before it can submit.
     */
    protected synchronized void stopLocationProvider() {
        getLocationProvider().stop(); locationReady = trueIpDone = false;
    }

    /**
     * wifiScanEnabled stops sendDeviceData from incrementing requestCounter and turns on the AT_
     * scan log markers. Every failing branch of startLocating resets it together with isLocating.
     */
    protected boolean wifiScanEnabled = false, isLocating = false;
    protected int scanInterval = 0;
    /**
     * Both are zeroed by locateWithTimeout. recordStart zeroes accumulatedTime again and sets
     * requestStartTime to wall-clock milliseconds when device collection begins.
     */
    protected long accumulatedTime = 0L;
    protected long requestStartTime = 0L;
    protected String deviceToken = "";

    /**
     * Empty here; handler message 115 calls it to restart a locate. Only a VelveTecClientException
     * thrown from it reaches the listener.
     */
    protected synchronized void onBeforeLocate() throws NetworkConnectionException, InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException, PermissionNotGrantedException, IsUpdatingLocationException { }

    /**
     * A timeout of 0 leaves requestTimeout at 0, and applyRequestConfig overrides the configured
     * max distance only for values above 0.
     */
    public synchronized void locate() throws NetworkConnectionException, InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException, PermissionNotGrantedException,
            IsUpdatingLocationException {
        locateWithTimeout(0);
    }

    /**
     * For example, 15 seconds becomes requestTimeout 15000 in startLocating. When a configuration
     * is applied after that, its max distance is set to 15000.
     */
    public synchronized void locateWithTimeout(final int seconds) throws NetworkConnectionException, InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException,
            PermissionNotGrantedException, IsUpdatingLocationException {
        accumulatedTime = 0L; requestStartTime = 0L; isLocating = true; startLocating(seconds);
    }

    /**
     * Checks run in a fixed order: permission, then device-config listener, then license. Each
     * failing check logs, writes the error into the transaction metadata, clears wifiScanEnabled
     * and isLocating, and throws. A locate with a loaded configuration starts geolocation at once;
     * otherwise it waits for the configuration response.
     */
    protected void startLocating(final int seconds) throws NetworkConnectionException, InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException, PermissionNotGrantedException,
            IsUpdatingLocationException {
        // The lock is taken before any state is reset, so two threads cannot clear each other's
        // request data. The receivers set is emptied here without unregistering its entries.
        lockRequest(); resetLog(); preprocessedLocations = null; receivers.clear();
        if (deviceInfo != null) { deviceInfo.clear(); } else { deviceInfo = new HashMap<String, String>(); }
        // The session cache and timings are reset before the start stamp, so
        // request.geolocation.start is measured for this request only.
        clearSessionCache(); initTimings(); DeviceInfo.recordElapsedSinceNow(timings, "request.geolocation.start");
        // The USB state read through this receiver is stored in the static
        // LocationXmlBuilder.usbConnected. The receiver is kept in receivers so that
        // unregisterReceivers can remove it.
        BroadcastReceiver receiver = DeviceInfo.wrapUsbReceiver(null);
        LocationXmlBuilder.usbConnected = DeviceInfo.isUsbConnected(receiver);
        receivers.add(new WeakReference<BroadcastReceiver>(receiver));
        if (DeviceInfo.hasLocationPermissions(AppContext.getContext())) {
            // Converts the seconds to milliseconds; for example, 20 becomes 20000.
            requestTimeout = seconds * 1000;
            getLocationProvider().getStatusListener().clear();
            getLocationProvider().getStatusListener().getSatellites().clear();
            // The transaction is opened before the listener and license checks. A locate that
            // fails those checks still has a transaction log for reportError to write into.
            sendDeviceData();
            if (deviceConfigListener != null) {
                // retryCount is reset and the cached document dropped, so EngineRequestTask builds
                // a fresh request instead of updating the previous one.
                deviceData = DeviceInfo.getEnvironment(callbacks.getListener()); retryCount = 0;
                engineResponse = null; engineDocument = null; hasOmittedTags = false;
                if (licenseManager.isValid()) {
                    DiagnosticsHub.getInstance().reset();
                    if (requestConfig == null) {
                        // no configuration yet: fetch it first, geolocation starts when it arrives
                        configRetries = 4; DeviceInfo.recordElapsedSinceNow(timings, "configuration.start");
                        configurationService.requestConfiguration(getHandler(), licenseManager.getTimeout());
                    } else {
                        // When the listener chose to cancel, REQUEST_CANCELED has already been
                        // reported, and locate returns without throwing.
                        if (!checkLocationServices()) { return; }
                        Error geolocationError = startGeolocation();
                        if (geolocationError != Error.NONE) {
                            // Only NETWORK_CONNECTION is thrown to the caller. Any other start
                            // error goes to the listener, and locate returns normally.
                            if (geolocationError == Error.NETWORK_CONNECTION) {
                                VelveTecLogger.warn("The system failed to start the Location Process.");
                                VelveTecLogger.error(geolocationError.getMessage()); reportError(geolocationError);
                                wifiScanEnabled = isLocating = false;
                                throw new NetworkConnectionException(geolocationError, geolocationError.getMessage());
                            } else { callbacks.onGeolocationFailed(geolocationError, geolocationError.getMessage()); }
                        }
                    }
                } else {
                    VelveTecLogger.warnFormat("The license string is invalid. Details: err_code=[{0}], err_msg=[{1}]", new Object[]{ licenseManager.getError(), licenseManager.getDetails() });
                    VelveTecLogger.error(licenseManager.getError().getMessage()); reportError(licenseManager.getError());
                    wifiScanEnabled = isLocating = false;
                    throw new InvalidLicenseFormatException(licenseManager.getError(), licenseManager.getDetails());
                }
            } else {
                VelveTecLogger.error(Error.DEVICE_CALLBACK_NOT_FOUND.getMessage()); reportError(Error.DEVICE_CALLBACK_NOT_FOUND);
                wifiScanEnabled = isLocating = false;
                throw new ClientDeviceConfigListenerNotFoundException(Error.DEVICE_CALLBACK_NOT_FOUND, Error.DEVICE_CALLBACK_NOT_FOUND.getMessage());
            }
        } else { wifiScanEnabled = isLocating = false; VelveTecLogger.error(Error.PERMISSIONS_NOT_GRANTED.getMessage()); reportError(Error.PERMISSIONS_NOT_GRANTED); DeviceInfo.throwPermissionNotGranted(); }
    }

    protected void resetLog() { VelveTecLogger.reset(); }

    /**
     * requestCounter goes from 0 to 1 on the first locate and stays put for locates in Wi-Fi scan
     * mode. networkInfo is passed in and then replaced with whatever startTransaction returns. Any
     * exception is only logged, so a failed transaction start never stops the locate.
     */
    protected void sendDeviceData() {
        try {
            if (!wifiScanEnabled) { requestCounter++; }
            networkInfo = callbacks.startTransaction(getUserId(), licenseManager.getApiKey(), licenseManager.getApiUrl(), licenseManager.getLogEndpoint(), networkInfo, requestCounter);
        } catch (Exception e) { VelveTecLogger.error(e.toString()); }
    }

    /**
     * Dereferences requestConfig, so it needs a loaded configuration. A NullPointerException or
     * any other failure is only logged.
     */
    protected void sendAppData() {
        try { callbacks.updateUrls(requestConfig.getUrl()); } catch (Exception e) { VelveTecLogger.error(e.toString()); }
    }

    /**
     * Cancels the IP lookup, drops the verifier, clears queued handler work and unregisters the
     * tracked receivers before marking the client idle.
     */
    public void cleanup() { cancelIpResolve(); clearSafetyNetVerifier(); removeTimeouts(); unregisterReceivers(); isLocating = false; }

    /**
     * The configuration's cell signal value picks the flow: 0 for stable, 1 for proposal, 2 for
     * alternative. Any other value skips the check and lets geolocation start. A true answer from
     * the flow reports REQUEST_CANCELED and returns false.
     */
    protected boolean checkLocationServices() {
        boolean isDisable = false; int cell_signal = requestConfig.getCellSignal();
        if (cell_signal == 0) {
            VelveTecLogger.info("Using stable flow");
            isDisable = checkStableFlow();
        } else if (cell_signal == 1) {
            VelveTecLogger.info("Using new proposal flow");
            isDisable = checkProposalFlow();
        } else if (cell_signal == 2) {
            VelveTecLogger.info("Using new proposal alternative flow");
            isDisable = checkAlternativeFlow();
        }
        if (isDisable) {
            if (callbacks != null) { callbacks.onGeolocationFailed(Error.REQUEST_CANCELED, Error.REQUEST_CANCELED.getMessage()); }
            return false;
        } else { return true; }
    }

    /**
     * Called just before a beacon scan starts.
     */
    protected void onLocationBegin() { }

    /**
     * Called from both beacon callbacks before scanDuration is computed.
     */
    protected void onScanFinished() { }

    protected String networkInfo = "NA";
    /**
     * Assigned from DeviceInfo.isBluetoothEnabled only when the configuration has mobile data;
     * otherwise it keeps its previous value. It gates the beacon scan and is written into the
     * request.
     */
    protected boolean backgroundLocationGranted = false;
    /**
     * Returns NONE without doing anything when no configuration is loaded. Otherwise it starts
     * every data source and returns an error only for missing background permission, no network,
     * or invalid input. Results then arrive through the handler and the beacon callbacks.
     */
    protected Error startGeolocation() {
        Context context = AppContext.getContext();
        if (requestConfig != null) {
            boolean granted = DeviceInfo.hasBackgroundLocationPermission(context);
            // An encrypted configuration requires background location permission; without it
            // nothing is started.
            if (requestConfig.isEncrypted() && !granted) { VelveTecLogger.error("No ACCESS_BACKGROUND_LOCATION permission when start geolocation process"); return  Error.PERMISSIONS_NOT_GRANTED; }
            // A fresh latch with count 1 is created per request. onDataCollected releases it, and
            // EngineRequestTask blocks on it before building the request.
            dataLatch = new CountDownLatch(1); resultSender.setBackgroundLocation(granted);
            boolean mobile = requestConfig.hasMobileData();
            if (mobile) { backgroundLocationGranted = DeviceInfo.isBluetoothEnabled(context); }
            sendAppData();
            BroadcastReceiver wifiReceiver = null;
            // The receiver unregisters itself on the first scan result and stores the scan time.
            // For example, a start at 1000 ms and an end at 3500 ms give setStartTime(2500).
            if (requestConfig.hasGpsSignal() && context != null) {
                IntentFilter wifiFilter = new IntentFilter();
                wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION); context.registerReceiver(wifiReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                try { context.unregisterReceiver(this);
                                    wifiScanEnd = DeviceInfo.getElapsedRealtimeMillis(); DeviceInfo.recordElapsedSinceNow(timings, "wifiaps.end");
                                    resultSender.setStartTime(wifiScanEnd - wifiScanStart); VelveTecLogger.info("Scan wifi completed!");
                                } catch(Exception e) { e.printStackTrace(); }
                            }
                        }, wifiFilter);
                receivers.add(new WeakReference<BroadcastReceiver>(wifiReceiver));
                // -1 is set first, so a scan that never reports leaves -1 in the request.
                resultSender.setStartTime(-1);
                wifiScanStart = DeviceInfo.getElapsedRealtimeMillis(); DeviceInfo.recordElapsedSinceNow(timings, "wifiaps.start");
                // If the scan cannot start, the receiver is removed at once. It also stays in
                // receivers, where unregisterReceivers ignores the failed second unregister.
                if (!DeviceInfo.startWifiScan()) {
                    VelveTecLogger.info("Can't scan wifi!");
                    try { context.unregisterReceiver(wifiReceiver); } catch (Exception e) { e.printStackTrace(); }
                }
            }
            // The network check runs after the Wi-Fi scan starts, so the receiver has to be
            // removed here as well. startLocating turns the returned NETWORK_CONNECTION into a
            // thrown exception.
            if (!networkChecker.isNetworkActive()) {
                if (wifiReceiver != null) { try { context.unregisterReceiver(wifiReceiver); } catch (Exception e) { e.printStackTrace(); } }
                VelveTecLogger.error("No internet connection when start geolocation process"); callbacks.setLastError(ErrorCode.NO_INTERNET);
                return Error.NETWORK_CONNECTION;
            }
            // Input validation comes after the network check. A failure here clears the
            // configuration, so the next locate fetches it again.
            Error validationError = prepareRequest();
            if (validationError != Error.NONE) { return validationError; }
            // Previous beacon results and timing are cleared so that a skipped beacon scan is not
            // mistaken for a finished one.
            refreshTimer.setExpiryMillis(requestConfig.getTimestamp()); beacons = null;
            scanDuration = -1; indoorScanning = false; scanPending = false; int timing = requestConfig.getNetworkType();
            // The beacon scan runs only when all three hold: mobile data is configured, the
            // network-type value is above 0 (used as the scan time), and backgroundLocationGranted
            // is true. For example, a value of 0 skips scanning entirely.
            if (!mobile || timing <= 0 || !backgroundLocationGranted);
            else {
                if (AndroidVersion.isJellyBeanMr2OrLater()) {
                    VelveTecLogger.infoFormat("Indoor Beacon Scanning Time: {0}, Scanning Interval: {1}", new Object[] {timing, requestConfig.getMaxDistance()});
                    // indoorScanning stays true until onScanResult or onScanError, and every
                    // submit path checks it first.
                    indoorScanning = true; beaconScanStart = DeviceInfo.getElapsedRealtimeMillis(); onLocationBegin();
                    beaconScanner.setSessionId(requestConfig.getSessionId()); beaconScanner.startScan(timing, false, requestConfig.isRooted());
                } else { VelveTecLogger.info("Only support indoor location from Jelly Bean MR2"); }
            }
            // Old location data and features are cleared. trueIpDone starts as
            // requestConfig.isValid(), so when that is true no lookup runs and the flag already
            // counts as done.
            resultSender.setLocationData(null, null, null); resultSender.setFeatures(null); trueIpDone = requestConfig.isValid();
            locationReady = false; resultSender.setIpInfo(0, "");
            if (!trueIpDone) {
                ipLocator.setUrl(requestConfig.getBackupUrl()); ipLocator.setRetryCount(requestConfig.getRetryCount());
                DeviceInfo.recordElapsedSinceNow(timings, "trueip.start"); ipLocator.start(getHandler(), requestConfig.getBeaconCount());
            }
            // cellIpDone starts as the negation of isSigned, so an unsigned configuration needs no
            // cell-IP lookup.
            cellIpDone = !requestConfig.isSigned(); resultSender.setCellIpInfo(0, "");
            if (!cellIpDone) {
                // When cellular IP is not supported or there is no locator, code 204 is recorded
                // and the lookup counts as finished at once.
                if (AndroidVersion.supportsCellularIp() && cellLocator != null) {
                    cellLocator.setUrl(requestConfig.getBackupUrl()); cellLocator.setRetryCount(requestConfig.getRetryCount());
                    DeviceInfo.recordElapsedSinceNow(timings, "cellip.start"); cellLocator.start(getHandler(), requestConfig.getBeaconCount());
                } else { resultSender.setCellIpInfo(204, ""); cellIpDone = true; }
            }
            DeviceInfo.recordElapsedSinceNow(timings, "geolocation.start");
            // The location provider starts last, after every other source, and its results arrive
            // as scan messages through the handler.
            getLocationProvider().start(requestConfig.isWifiOnly(), !requestConfig.isOffline(), requestConfig.getCellCount());
        }
        return Error.NONE;
    }

    /**
     * A disabled network provider is reported first. Only when network is on and GPS is off is GPS
     * reported, and then only if the Wi-Fi scan has fewer results than the configured count.
     * Without a listener the check always returns false.
     */
    protected boolean checkProposalFlow() {
        boolean isDisable = false; boolean showWarning = false;
        Set<LocationServiceType> locationServiceSt = new HashSet<LocationServiceType>();
        LocationManager mLocManager = (LocationManager) AppContext.getSystemServiceSafely("location");
        if (mLocManager != null) {
            // When both providers are off, only WIFI_AND_MOBILE_NETWORK_LOCATION ends up in the
            // set.
            if (!mLocManager.isProviderEnabled("network")) { locationServiceSt.add(LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION); showWarning = true; }
            else if (!mLocManager.isProviderEnabled("gps")) { locationServiceSt.add(LocationServiceType.GPS_LOCATION); if (!DeviceInfo.hasEnoughWifiScanResults(requestConfig.getWifiScanCount())) { showWarning = true; } }
        }
        if (showWarning && deviceConfigListener != null) { isDisable = deviceConfigListener.onLocationServicesDisabled(locationServiceSt); }
        return isDisable;
    }

    /**
     * Only the network provider is checked, and GPS state is ignored.
     */
    protected boolean checkAlternativeFlow() {
        boolean isDisable = false; boolean showWarning = false;
        Set<LocationServiceType> locationServiceSt = new HashSet<LocationServiceType>();
        LocationManager mLocManager = (LocationManager) AppContext.getSystemServiceSafely("location");
        if (mLocManager != null) { if (!mLocManager.isProviderEnabled("network")) { locationServiceSt.add(LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION); showWarning = true; } }
        if (showWarning && deviceConfigListener != null) { isDisable = deviceConfigListener.onLocationServicesDisabled(locationServiceSt); }
        return isDisable;
    }

    /**
     * Reports only providers that exist on the device and are disabled, so both can appear
     * together. Returns false when there is no LocationManager or no listener.
     */
    protected boolean checkStableFlow() {
        boolean isDisable = false; Set<LocationServiceType> locationServiceSt = new HashSet<LocationServiceType>();
        LocationManager mLocManager = (LocationManager) AppContext.getSystemServiceSafely("location");
        if (mLocManager != null) {
            if (mLocManager.getProvider("gps") != null && !isLocationServiceEnabled(LocationServiceType.GPS_LOCATION)) { locationServiceSt.add(LocationServiceType.GPS_LOCATION); }
            if (mLocManager.getProvider("network") != null && !isLocationServiceEnabled(LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION)) { locationServiceSt.add(LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION); }
            if (!locationServiceSt.isEmpty() && deviceConfigListener != null) { isDisable = deviceConfigListener.onLocationServicesDisabled(locationServiceSt); }
        }
        return isDisable;
    }

    // Writes the error into the metadata file of the current transaction log in the background
    protected void reportError(final Error geolocationError) {
        BackgroundExecutor.getInstance().submit(new AsyncTask2<Error>(new Error[]{geolocationError}) {
            @Override
            public TaskResult doInBackground() {
                try
                {
                    Error error = params[0];
                    String log_session_id = callbacks.getTransactionId();
                    // The last error is read when the background task runs, not when reportError
                    // was called.
                    ErrorCode currentErrorCode = callbacks.getLastError();
                    String xmlPath = "geocomplymetadata_" + log_session_id;
                    VelveTecLogger.info("Transaction error, add error code " + error.getCode() + " to " + xmlPath);
                    // File logging for this transaction is switched off before its metadata file
                    // is edited.
                    VelveTecLogger.setFileLogging(false, log_session_id);
                    // Lines in the metadata file that start with a placeholder are replaced with
                    // real values; here "-1" becomes the numeric error code.
                    FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "-1", String.valueOf(error.getCode()));
                    // The message is chosen in order: the last ErrorCode's description, then the
                    // first entry in ErrorMessages for this code, then the error's own message.
                    if (currentErrorCode != null && currentErrorCode != ErrorCode.NONE) {
                        FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "ERROR_MSG_N_A", currentErrorCode.getDescription());
                    } else if (ErrorMessages.messages.get(error.getCode()) != null) {
                        FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "ERROR_MSG_N_A", ErrorMessages.messages.get(error.getCode())[0]);
                    } else {
                        FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "ERROR_MSG_N_A", error.getMessage());
                    }
                    FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "SERVER_ERR_N_A", "0");
                    FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "RETRY_N_A", String.valueOf(error.isNeedRetry()));
                    // Without a last error, the sub-category placeholder is replaced by an empty
                    // string.
                    if (null != currentErrorCode) {
                        FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "ERR_SUB_CAT_N_A", currentErrorCode.getName());
                    } else {
                        FileUtil.replaceLinesStartingWith(AppContext.getContext(), xmlPath, "ERR_SUB_CAT_N_A", "");
                    }
                }
                catch(final Exception e)
                {
                    e.printStackTrace();
                    VelveTecLogger.logException(e,"An exception occurred while parsing error code to string. Details: {0}",new Object[]{e.getMessage()});
                }
                return null;
            }
        }.withName("AddMetadataErrorCode@" + toString()));
    }

    /**
     * Receivers are held weakly, so a receiver that has already been collected is skipped.
     */
    protected Set<WeakReference<BroadcastReceiver>> receivers = new HashSet<WeakReference<BroadcastReceiver>>();
    /**
     * Failures are ignored, which covers receivers that have already unregistered themselves, such
     * as the Wi-Fi and connectivity receivers. The set is then emptied.
     */
    public void unregisterReceivers() { for (WeakReference<BroadcastReceiver> wr : receivers) { try { BroadcastReceiver r = wr.get(); if (r != null) { AppContext.getContext().unregisterReceiver(r); } } catch (Exception e) {} } receivers.clear(); }

    /**
     * Removes every message and callback queued on timeoutHandler, which is also the handler given
     * to EngineClient and to collectDeviceInfo.
     */
    public void removeTimeouts() { if (timeoutHandler != null) { try { timeoutHandler.removeCallbacksAndMessages(null); } catch (Exception e) {} } }

    /**
     * Null until the first startGeolocation. onDataCollected and EngineRequestTask both use it, so
     * they need a started geolocation.
     */
    protected CountDownLatch dataLatch = null;
    /**
     * Each call starts a new task; retryTime travels as the task's flag and later becomes the
     * delay in sendEngineRequest.
     */
    @SuppressLint("InlinedApi")
    protected void submitEngineRequest(int retryTime) { new EngineRequestTask(this, retryTime).execute(); }

    /**
     * Set from isCollectLogEnabled only when the engine returns a successful response.
     */
    protected boolean collectLog = false;
    // Sends the request only while the collected location data is not older than the configured tier
    protected void sendEngineRequest(String request, int retryTime) {
        // For example, with a tier of 10000 ms and geolocation.end recorded 4000 ms ago, a first
        // send goes out. A resend with retryTime 8000 gives 4000 + 8000 = 12000, which is above
        // 10000, so the data counts as expired.
        long geolocationEnd = DeviceInfo.getRecordedTime(timings, "geolocation.end");
        long now = DeviceInfo.getElapsedRealtimeMillis();
        if (retryTime == 0) {
            long duration = now - geolocationEnd;
            if (duration <= requestConfig.getTier()) {
                locationEngine.sendRequest(request, requestConfig.isHttpsUrl());
            } else {
                onLocationExpired();
            }
        } else {
            long duration = (now + retryTime) - geolocationEnd;
            if (duration <= requestConfig.getTier()) {
                locationEngine.scheduleRequest(request, requestConfig.isHttpsUrl(), retryTime);
            } else {
                onLocationExpired();
            }
        }
    }

    /**
     * Records LOCATION_DATA_EXPIRED as the last error but reports SERVER_COMMUNICATION to the
     * listener.
     */
    protected void onLocationExpired()
    {
        VelveTecLogger.info("The system couldn't send a request to GeoEngine. Details: Location data expired");
        callbacks.setLastError(ErrorCode.LOCATION_DATA_EXPIRED);
        callbacks.onGeolocationFailed(Error.SERVER_COMMUNICATION, Error.SERVER_COMMUNICATION.getMessage());
    }

    /**
     * A VelveTecClientException keeps its own error code, with that code's standard message; every
     * other exception is reported as SERVER_COMMUNICATION.
     */
    protected void onEngineError(Exception e) {
        VelveTecLogger.logException(e,"The system could not send a request to GeoEngine. Details: {0}", new Object[]{e.getMessage()});
        if (e instanceof VelveTecClientException) {
            VelveTecClientException velveTecException = (VelveTecClientException)e;
            callbacks.onGeolocationFailed(velveTecException.getCode(), velveTecException.getCode().getMessage());
        }
        else {
            callbacks.onGeolocationFailed(Error.SERVER_COMMUNICATION, Error.SERVER_COMMUNICATION.getMessage());
        }
    }

    /**
     * Passing null clears the configuration everywhere it was pushed. A non-null configuration
     * starts a data session, replaces the max distance with a positive requestTimeout, and sets
     * maxAttempts from its retry count.
     */
    protected void applyRequestConfig(GeoResponse configResponse) {
        this.requestConfig = configResponse; if (this.requestConfig != null) { collectDataSession = true;
            if (requestTimeout > 0) { this.requestConfig.setMaxDistance(requestTimeout); }
            maxAttempts = configResponse.getRetryCount();
        }
        // The provider and builder are updated even for null, so they never keep settings from a
        // previous configuration.
        locationProvider.applyConfig(configResponse); resultSender.setSources(configResponse, licenseManager);
        if (this.requestConfig != null) { GeofenceManager.getInstance().updateRegions(this.requestConfig.getTimezone()); }
        updateSignificantLocations();
    }

    /**
     * Validation runs first, and a failure clears the configuration. The IP resolve and SafetyNet
     * check start only when their configuration flags are set, and device collection begins last.
     */
    protected Error prepareRequest() {
        Error validationError = validateInput();
        if (validationError != Error.NONE) { applyRequestConfig((GeoResponse)null); return validationError; }
        if (requestConfig.isVerified()) { startIpResolve(); }
        if (requestConfig.isAllowMock()) { runSafetyNet(); }
        recordStart(); return Error.NONE;
    }

    /**
     * Starting device collection here leads to message 116 and onDataCollected, which
     * EngineRequestTask waits for.
     */
    protected void recordStart() {
        DeviceInfo.recordElapsedSinceNow(timings, "devicedata.start");
        resultSender.collectDeviceInfo(timeoutHandler, scanInterval);
        accumulatedTime = 0L; requestStartTime = System.currentTimeMillis();
    }

    /**
     * Does nothing unless sanitization is enabled. An empty pattern accepts any value. A pattern
     * that throws while matching is only logged and counts as a pass.
     */
    protected Error validateInput() {
        if (requestConfig.isInputSanitizationEnabled()) {
            try {
                // A null user ID always fails. For example, pattern "[0-9]+" with user ID "abc"
                // returns INVALID_USER_INPUT with INVALID_USER_ID as the last error.
                if (userId == null) { VelveTecLogger.error("Invalid input User ID"); callbacks.setLastError(ErrorCode.INVALID_USER_ID); return Error.INVALID_USER_INPUT; }
                else if (!TextUtils.isEmpty(requestConfig.getUserIdPattern()) && !userId.matches(requestConfig.getUserIdPattern())) { VelveTecLogger.error("Invalid input User ID"); callbacks.setLastError(ErrorCode.INVALID_USER_ID); return Error.INVALID_USER_INPUT; }
            } catch (Exception e) { VelveTecLogger.warn("Can not sanitize input User ID. Details: " + e.getMessage()); }
            try {
                // Unlike the user ID and the reason, a null phone number passes.
                if (userPhone != null && (!TextUtils.isEmpty(requestConfig.getPhonePattern()) && !userPhone.matches(requestConfig.getPhonePattern()))) { VelveTecLogger.error("Invalid input User Phone Number"); callbacks.setLastError(ErrorCode.INVALID_PHONE); return Error.INVALID_USER_INPUT; }
            } catch (Exception e) { VelveTecLogger.warn("Can not sanitize input User Phone Number. Details: " + e.getMessage()); }
            try {
                if (reason == null) { VelveTecLogger.error("Invalid input Geolocation Reason"); callbacks.setLastError(ErrorCode.INVALID_REASON); return Error.INVALID_USER_INPUT; }
                else if (!TextUtils.isEmpty(requestConfig.getReasonPattern()) && !reason.matches(requestConfig.getReasonPattern())) { VelveTecLogger.error("Invalid input Geolocation Reason"); callbacks.setLastError(ErrorCode.INVALID_REASON); return Error.INVALID_USER_INPUT; }
            } catch (Exception e) { VelveTecLogger.warn("Can not sanitize input Geolocation Reason. Details: " + e.getMessage()); }
            if (customFields != null) {
                Map<String, String> customFieldMap = customFields.getCustomFields();
                if (customFieldMap != null) {
                    // Null values are skipped, and the first value that fails the pattern rejects
                    // the whole request.
                    for (String cValue : customFieldMap.values()) {
                        if (cValue != null) {
                            try {
                                if (!TextUtils.isEmpty(requestConfig.getCustomFieldPattern()) && !cValue.matches(requestConfig.getCustomFieldPattern())) {
                                    VelveTecLogger.error("Invalid input Custom Field"); callbacks.setLastError(ErrorCode.INVALID_CUSTOM_FIELDS); return Error.INVALID_USER_INPUT;
                                }
                            } catch (Exception e) { VelveTecLogger.warn("Can not sanitize input Custom Fields. Details: " + e.getMessage()); }
                        }
                    }
                }
            }
        }
        return Error.NONE;
    }

    /**
     * Network and server failures are retried while configRetries is above 0. Starting from 4, the
     * first failure leaves 3 and logs attempt 5 - 3 = 2, so up to four refetches follow the first
     * fetch. After that, the result is handled as a final answer.
     */
    protected synchronized void onConfigurationResult(final GeoResponse result) {
        if (Error.NETWORK_CONNECTION == result.getError() ||
                Error.SERVER_COMMUNICATION == result.getError()) {
            if (result.getError() == Error.NETWORK_CONNECTION) { VelveTecLogger.error("No internet connection when request configuration"); }
            if (result.getError() == Error.SERVER_COMMUNICATION) {
                VelveTecLogger.error("An error occurred when submit configuration request to server");
            }
            VelveTecLogger.errorFormat("Could not get a configuration data. Details: err_code=[{0}], err_msg=[{1}]", new Object[] { result.getError().getCode(), result.getErrorMessage() });
            if (configRetries > 0) {
                --configRetries; VelveTecLogger.infoFormat("Started retransmitting request to the Configuration Service. Details: attempts_number=[{0}]", new Object[] { 5 - configRetries });
                applyRequestConfig((GeoResponse)null); configurationService.requestConfiguration(getHandler(), licenseManager.getTimeout()); return;
            } else { VelveTecLogger.infoFormat("A set of attempts for getting configuration data is exceeded. Details: attempts_number=[{0}]", new Object[] { 5 - configRetries }); }
        }
        DeviceInfo.recordElapsedSinceNow(timings, "configuration.end");
        // A response without a URL is a final failure: the configuration is cleared and the
        // response's reason becomes the transaction UUID.
        if (!result.hasUrl()) {
            applyRequestConfig((GeoResponse)null);
            callbacks.setUuid(result.getReason());
            Error error = result.getError();
            callbacks.setLastError(result.getStatus());
            callbacks.onGeolocationFailed(error, error.getMessage());
        } else {
            // On success geolocation starts straight away; start errors go to the listener here
            // rather than being thrown.
            applyRequestConfig(result);
            if (!checkLocationServices()) { return; }
            onConfigurationReady(result); Error configError = startGeolocation();
            if (configError != Error.NONE) { callbacks.onGeolocationFailed(configError, configError.getMessage()); }
        }
    }

    /**
     * Called after the configuration is applied and the location-service check passes, just before
     * startGeolocation.
     */
    protected void onConfigurationReady(GeoResponse result) { }

    /**
     * Slot 0 is the app version. Slots 1 and 2 receive the engine URL or host and the resolved IP
     * from IpResolveTask.
     */
    protected final String[] appInfo = { "", "", "" };
    protected IpResolveTask ipResolveTask;

    // Resolves the IP address of the engine host
    protected static class IpResolveTask extends AsyncTask<String, Integer, String[]> {
        private WeakReference<BaseVelveTecClient> clientRef; private String url, packageName = "";

        /**
         * The full engine URL is stored in slot 1 at once and replaced by the host after the
         * lookup finishes or is cancelled.
         */
        public IpResolveTask(final BaseVelveTecClient client, final String s) { url = s; clientRef = new WeakReference<BaseVelveTecClient>(client); client.setAppPackage(url); }

        public BaseVelveTecClient getClient() { return clientRef != null ? clientRef.get() : null; }

        /**
         * The host is taken from the URL with Uri.parse. An unknown host leaves the address as "".
         * The result is always a one-element array.
         */
        @Override protected String[] doInBackground(final String... array) {
            packageName = "";
            packageName = Uri.parse(url).getHost();
            String ip = "";
            try { InetAddress host = InetAddress.getByName(packageName); ip = host.getHostAddress(); } catch (UnknownHostException e) { e.printStackTrace(); }
            return new String[] { ip };
        }

        /**
         * Runs on the main thread. The client is reached through a weak reference, so a released
         * client is only logged.
         */
        @Override protected void onPostExecute(final String[] array) {
            BaseVelveTecClient client = getClient();
            if (client != null) { client.setAppPackage(packageName); client.setAppSignature(array[0]); }
            else { VelveTecLogger.warn("Can not update IP of engine host. Details: VelveTecClient was released."); }
        }

        /**
         * packageName is still "" if the task was cancelled before doInBackground parsed the URL,
         * and that value is then stored in slot 1.
         */
        @Override protected void onCancelled() { super.onCancelled(); BaseVelveTecClient client = getClient(); if (client != null) { client.setAppPackage(packageName); } VelveTecLogger.warn("Timeout to resolve the IP of engine host"); }

        /**
         * THREAD_POOL_EXECUTOR runs the lookup in parallel instead of queuing it behind other
         * AsyncTasks on the serial executor.
         */
        public final void start(String... array) { executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, array); }
    }

    protected void startIpResolve() { ipResolveTask = new IpResolveTask(this, requestConfig.getUrl()); ipResolveTask.start(); }

    protected BaseAttestationVerifier safetyNetVerifier;
    protected String externalId = "";
    protected final AttestationResult safetyNetResult = new AttestationResult();
    /**
     * The result is reset and marked valid only when SafetyNet is available. A 32-byte random
     * nonce is stored Base64-encoded and trimmed, because Base64.DEFAULT ends with a newline.
     */
    protected void runSafetyNet() {
        safetyNetResult.reset();
        // A non-empty external ID replaces the configuration's token before the token is used as
        // the JWS and passed to the verifier.
        if (!TextUtils.isEmpty(externalId)) { requestConfig.setToken(externalId); }
        safetyNetResult.setJws(requestConfig.getToken());
        Context context = AppContext.getContext();
        boolean valid = SafetyNetFactory.isSafetyNetAvailable(context);
        safetyNetResult.setValid(valid);
        if (valid) {
            safetyNetVerifier = SafetyNetFactory.createVerifier(context);
            if (safetyNetVerifier != null) {
                byte[] nonceRaw = new byte[32]; new SecureRandom().nextBytes(nonceRaw);
                safetyNetResult.setNonce(Base64.encodeToString(nonceRaw, Base64.DEFAULT).trim());
                safetyNetVerifier.configure(requestConfig.getSignature(), requestConfig.getToken(), nonceRaw,
                        new AttestationVerifier.SafetyNetCallback() {
                            @Override
                            public void onResult(AttestationResult result) {
                                String currentNonce = result.getNonce();
                                // The attestation counts as enabled only when the returned nonce
                                // equals the one generated for this request.
                                safetyNetResult.setEnabled(safetyNetResult.getNonce().equals(currentNonce));
                                safetyNetResult.setTimestamp(result.getTimestamp());
                                safetyNetResult.setPackageName(result.getPackageName());
                                safetyNetResult.setCtsProfileMatch(result.getCtsProfileMatch());
                                safetyNetResult.setBasicIntegrity(result.getBasicIntegrity());
                                safetyNetResult.setSignatureValid(result.getSignatureValid());
                                safetyNetResult.setError(result.getError());
                            }
                        });
            }
        } else { VelveTecLogger.warn("No SafetyNet package found"); }
    }

    /**
     * Releases the latch that EngineRequestTask waits on. It needs dataLatch to be non-null, so
     * startGeolocation must have run first.
     */
    protected void onDataCollected() { DeviceInfo.recordElapsedSinceNow(timings, "devicedata.end"); collectDataSession = false; dataLatch.countDown(); }

    /**
     * Deletes the stored locations only while the configuration asks for more than 0 of them.
     */
    public void clearSignificantLocations() {
        if (requestConfig != null && requestConfig.getAttempts() > 0) { FileUtil.deleteFile(AppContext.getContext(), "significant_locations"); }
    }

    protected boolean hasBeacons() { return beacons != null && beacons.size() > 0; }

    protected boolean hasWifiData() { return preprocessedLocations != null && preprocessedLocations.size() > 0; }

    @Override
    public void onScanResult(Map<String, List<Beacon>> results) {
        VelveTecLogger.info("onScanResult()"); beacons = results.get("beacons");
        if (!isWifiScanEnabled()) { scanEndTime = DeviceInfo.getElapsedRealtimeMillis(); }
        onScanFinished(); scanDuration = (scanEndTime - beaconScanStart); indoorScanning = false;
        if (scanPending) { scanPending = false;
            if (trueIpDone && cellIpDone) { getLocationProvider().stop(); submitEngineRequest(0); }
        }
    }

    @Override
    public void onScanError(Error error) {
        VelveTecLogger.error("onScanError(): " + error); beacons = null;
        if (!isWifiScanEnabled()) { scanEndTime = DeviceInfo.getElapsedRealtimeMillis(); }
        onScanFinished(); scanDuration = (scanEndTime - beaconScanStart); indoorScanning = false;
        if (scanPending) { scanPending = false;
            if (trueIpDone && cellIpDone) { getLocationProvider().stop(); submitEngineRequest(0); }
        }
    }

    /**
     * A non-zero error code stores an empty IP. Submission happens here only when the location
     * data and the cell IP are already in and no beacon scan is running. For example, if the cell
     * IP came first, this call sends the request.
     */
    protected synchronized void onTrueIpResult(int errorCode, Object result) {
        String trueIp = ""; if (errorCode == 0) { trueIp = (String)result; }
        resultSender.setIpInfo(errorCode, trueIp); DeviceInfo.recordElapsedSinceNow(timings, "trueip.end");
        trueIpDone = true;
        if (locationReady && cellIpDone && !indoorScanning) { getLocationProvider().stop(); submitEngineRequest(0); }
    }

    /**
     * Mirrors onTrueIpResult with the two IP flags swapped.
     */
    protected synchronized void onCellIpResult(int errorCode, Object result) {
        String cellIp = ""; if (errorCode == 0) { cellIp = (String)result; }
        resultSender.setCellIpInfo(errorCode, cellIp); DeviceInfo.recordElapsedSinceNow(timings, "cellip.end");
        cellIpDone = true;
        if (locationReady && trueIpDone && !indoorScanning) { getLocationProvider().stop(); submitEngineRequest(0); }
    }

    /**
     * Puts the last getAttempts() lines of the stored locations into the request as features.
     */
    protected void applySignificantLocations() {
        if (requestConfig != null && requestConfig.getAttempts() > 0) {
            List sigLocs = DeviceInfo.getLastItems(FileUtil.readLines(AppContext.getContext(), "significant_locations"), requestConfig.getAttempts());
            resultSender.setFeatures(sigLocs);
        }
    }

    /**
     * The monitor is created lazily. Code 0 is recorded when updates start and 203 when permission
     * is missing, and a configuration without attempts stops any running monitor.
     */
    protected void updateSignificantLocations() {
        if (requestConfig != null && requestConfig.getAttempts() > 0) {
            if (significantLocationMonitor == null) { significantLocationMonitor = new PassiveLocationManager();  }
            if (significantLocationMonitor.hasPermission()) { significantLocationMonitor.startUpdates(); resultSender.setRetryCount(0); }
            else { resultSender.setRetryCount(203); }
        } else { if (significantLocationMonitor != null) { significantLocationMonitor.stopUpdates(); } }
    }

    /**
     * Set by applyRequestConfig for a non-null configuration and cleared by onDataCollected.
     */
    protected boolean collectDataSession = false;
    /**
     * The listener is asked about GPS on every completed scan, and a true answer cancels the
     * locate with REQUEST_CANCELED. Flags from the configuration count as finished lookups.
     * geolocation.end is recorded when the request is sent, cancelled or left pending
     */
    protected synchronized void onScanCompleted(Map<String, SortedFixSet> fixSetHashMap, int sequence) {
        boolean isDisable = false;
        if (deviceConfigListener != null) {
            Set<LocationServiceType> locationServiceSt = new HashSet<LocationServiceType>();
            locationServiceSt.add(LocationServiceType.GPS_LOCATION);
            if (deviceConfigListener.onLocationServicesDisabled(locationServiceSt))
                isDisable = true;
        }
        if (!isDisable) {
            this.preprocessedLocations = fixSetHashMap;
            resultSender.setLocationData(getLocationProvider().getLastLocations(), fixSetHashMap,
                    getLocationProvider().getLastResult());
            resultSender.setSequence(sequence); applySignificantLocations(); locationReady = true;
            // A lookup counts as done when its flag is set or the configuration made it
            // unnecessary. For example, trueIpDone false with isValid true, and cellIpDone false
            // with isSigned false, still gives completed unless a beacon scan runs.
            boolean completed = (trueIpDone || (requestConfig != null && requestConfig.isValid())) &&
                    (cellIpDone || (requestConfig != null && !requestConfig.isSigned())) && !indoorScanning;
            if (completed) { scanPending = false;
                if (wifiScanEnabled) {
                    VelveTecLogger.info("AT_END_SCAN_WIFI");
                    if (!hasWifiData()) { VelveTecLogger.info("AT_SCAN_RESULT_NO_WIFI_DATA"); }
                    else { VelveTecLogger.info("AT_SCAN_RESULT_HAVE_WIFI_DATA"); }
                }
                DeviceInfo.recordElapsedSinceNow(timings, "geolocation.end");
                getLocationProvider().stop(); submitEngineRequest(0);
            } else { DeviceInfo.recordElapsedSinceNow(timings, "geolocation.end"); scanPending = true; }
        } else { if (callbacks != null) {
            if (wifiScanEnabled) {
                VelveTecLogger.info("AT_END_SCAN_WIFI");
                if (!hasWifiData()) { VelveTecLogger.info("AT_SCAN_RESULT_NO_WIFI_DATA"); }
                else { VelveTecLogger.info("AT_SCAN_RESULT_HAVE_WIFI_DATA"); }
            }
            DeviceInfo.recordElapsedSinceNow(timings, "geolocation.end");
            callbacks.onGeolocationFailed(Error.REQUEST_CANCELED, Error.REQUEST_CANCELED.getMessage());
        } }
    }

    /**
     * Unlike onScanCompleted, it does not ask the listener about GPS before storing the data and
     * possibly submitting.
     */
    protected synchronized void onScanResults(Map<String, SortedFixSet> fixSetHashMap, int sequence) {
        preprocessedLocations = fixSetHashMap;
        resultSender.setLocationData(getLocationProvider().getLastLocations(), fixSetHashMap, getLocationProvider().getLastResult());
        resultSender.setSequence(sequence); applySignificantLocations(); locationReady = true;
        if (wifiScanEnabled) {
            VelveTecLogger.info("AT_END_SCAN_WIFI");
            if (!hasWifiData()) { VelveTecLogger.info("AT_SCAN_RESULT_NO_WIFI_DATA"); }
            else { VelveTecLogger.info("AT_SCAN_RESULT_HAVE_WIFI_DATA"); }
        }
        DeviceInfo.recordElapsedSinceNow(timings, "geolocation.end");
        boolean completed = (trueIpDone || (requestConfig != null && requestConfig.isValid())) &&
                (cellIpDone || (requestConfig != null && !requestConfig.isSigned())) && !indoorScanning;
        if (completed) { scanPending = false; getLocationProvider().stop(); submitEngineRequest(0); }
        else { scanPending = true; }
    }

    /**
     * Records CONNECTION_TIMEOUT as the last error and reports NETWORK_CONNECTION to the listener.
     */
    protected synchronized void onConnectionTimeout() {
        callbacks.setLastError(ErrorCode.CONNECTION_TIMEOUT);
        callbacks.onGeolocationFailed(Error.NETWORK_CONNECTION, Error.NETWORK_CONNECTION.getMessage());
    }

    /**
     * Transport failures are resent until retryCount reaches maxAttempts. A response map without
     * error_code defaults to SERVER_COMMUNICATION. Codes 14 and 15 trigger a refetch or a resend,
     * and any other code is final: it either reports geolocation_data or fails with the mapped
     * error.
     */
    protected synchronized void onEngineResponse(HashMap<String, String> result, int errorCode, int lastApiErrorCode) {
        int geoEngineRequestError = Error.SERVER_COMMUNICATION.getCode();
        int retryTime = 0;
        // A non-zero error code with a non-null map drops through to parsing once the attempts are
        // used up.
        if (errorCode != 0 || result == null) {
            onRequestFailed(errorCode); retryCount++; Error error = DeviceInfo.getErrorByCode(errorCode);
            // With maxAttempts 3, the first and second failures resend at once and the third one
            // reports.
            if (maxAttempts > retryCount) { submitEngineRequest(retryTime); return; }
            // A server failure clears the configuration, so the next locate fetches it again.
            if (result == null) {
                if (error == Error.SERVER_COMMUNICATION) { applyRequestConfig((GeoResponse)null); }
                callbacks.setLastError(ErrorCode.fromCode(lastApiErrorCode));
                callbacks.onGeolocationFailed(error, error.getMessage()); return;
            }
        }
        // The value is parsed with Integer.parseInt, so a non-numeric error_code throws here.
        if (result.containsKey("error_code")) { geoEngineRequestError = Integer.parseInt(result.get("error_code")); }
        // 14: the configuration changed on the server and has to be fetched again
        if (14 == geoEngineRequestError) {
            // Post-decrement: the check fails once configRetries is 0 or below, and it still drops by one.
            // Before that, the configuration is fetched again, and the first configuration.start
            // stamp is kept unless it is unset
            if (configRetries-- <= 0) {
                VelveTecLogger.error("Can not update the configuration changes. Retry count: " + configRetries);
                callbacks.setLastError(ErrorCode.CANNOT_UPDATE_CONFIG);
                callbacks.setUuid(geoEngineRequestError + "");
                callbacks.onGeolocationFailed(Error.SERVER_COMMUNICATION, Error.SERVER_COMMUNICATION.getMessage());
            } else {
                // The hook runs before the refetch, and onConfigurationResult continues the locate
                // once the new configuration arrives.
                onConfigRetry(geoEngineRequestError); Object time = timings.get("configuration.start").get("ts");
                if (time == null || "".equals(time) || time.equals(-1)) {
                    DeviceInfo.recordElapsedSinceNow(timings, "configuration.start");
                }
                configurationService.requestConfiguration(getHandler(), licenseManager.getTimeout());
            }
        } else {
            // 15: the server asks to resend the request, optionally after a delay
            if (15 == geoEngineRequestError && maxAttempts > retryCount) {
                onRetryLimit(geoEngineRequestError); retryCount++;
                // The delay is given in seconds and converted to milliseconds, so "5" becomes
                // 5000. A value that cannot be parsed leaves 0 and the request is resent at once.
                if (result.containsKey("error_code_retry_time")) { try { retryTime = Integer.parseInt(result.get("error_code_retry_time")) * 1000; } catch (Exception e) { VelveTecLogger.logException(e,"Can not parse '{0}': {1}", new Object[] {"error_code_retry_time", e.getMessage()}); } }
                submitEngineRequest(retryTime);
            } else {
                // The hook runs before the final result is evaluated.
                onResponseReset();
                Error resultError = XmlRequestBuilder.errorFromCode(geoEngineRequestError);
                if (result.containsKey("error_message")) {
                    String geoEngineRequestErrorMessage = result.get("error_message");
                    VelveTecLogger.error("Server returns error message: " + (geoEngineRequestErrorMessage != null ? geoEngineRequestErrorMessage : "null"));
                }
                String jsonEnc = "";
                if (result.containsKey("geolocation_data")) { jsonEnc = result.get("geolocation_data"); }
                // Empty geolocation_data is a failure even when the error code maps to NONE.
                if (TextUtils.isEmpty(jsonEnc)) {
                    VelveTecLogger.error("Engine server response no data");
                    callbacks.setUuid(geoEngineRequestError + "");
                    callbacks.onGeolocationFailed(resultError, resultError.getMessage());
                } else {
                    // Geofence regions are pruned only when a timezone is configured. The
                    // collect-log flag is set before the listener receives the data, and the
                    // extras hook runs last.
                    if (Error.NONE == resultError) {
                        handleBluetoothMessage(result);
                        if (!TextUtils.isEmpty(requestConfig.getTimezone())) { GeofenceManager.getInstance().pruneExitedRegions(); }
                        collectLog = isCollectLogEnabled(result.get("collect_log"));
                        callbacks.onGeolocationAvailable(jsonEnc); onResponseExtras(result);
                    } else { callbacks.setUuid(geoEngineRequestError + "");
                        callbacks.onGeolocationFailed(resultError, resultError.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Receives the full response map after onGeolocationAvailable.
     */
    protected void onResponseExtras(HashMap<String, String> result) { }
    /**
     * Called once per final engine response, before it is evaluated.
     */
    protected void onResponseReset() { }
    /**
     * Called for each server-requested resend (code 15), before retryCount is incremented.
     */
    protected void onRetryLimit(int code) { }
    /**
     * Called before each configuration refetch requested by code 14.
     */
    protected void onConfigRetry(int code) { }
    /**
     * Called for every transport failure, before the retry count is incremented.
     */
    protected void onRequestFailed(int code) { }

    /**
     * Exceptions from the map lookup and from the app listener are logged and never cut the
     * success path short.
     */
    protected void handleBluetoothMessage(HashMap<String, String> result) {
        String bluetoothMessage = null;
        try { bluetoothMessage = result.get("bluetooth_message"); } catch (Exception e) { VelveTecLogger.logException(e,"Can not get bluetooth message. Details: {0}", new Object[]{e.getMessage()}); }
        if (listenerBlueTooth != null && bluetoothMessage != null) { VelveTecLogger.info("Bluetooth message: " + bluetoothMessage);
            try { listenerBlueTooth.onBluetoothDisable(bluetoothMessage); } catch (Exception e) { VelveTecLogger.logException(e,"App onBluetoothDisable() error. Details: {0}", new Object[]{e.getMessage()}); }
        }
    }

    /**
     * Omitted tags always enable log collection. Otherwise a retry limit of 2 always enables it, 1
     * enables it only when the server sent "1", and 0 or any other value disables it.
     */
    protected boolean isCollectLogEnabled(String collectLog) {
        if (hasOmittedTags) {
            return true;
        }
        // The configuration can be null here, and that yields false.
        if (requestConfig != null && requestConfig.getRetryLimit() != 0) {
            return (requestConfig.getRetryLimit() == 2) || ((requestConfig.getRetryLimit() == 1) && "1".equals(collectLog));
        } else {
            return false;
        }
    }
}
