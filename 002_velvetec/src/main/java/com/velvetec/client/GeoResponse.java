/*
 * Carries the outcome of a geolocation setup request. The long constructor builds a success from
 * its arguments, scaling some of them and splitting the comma-separated tags string. The
 * four-argument constructor builds a failure that holds only an Error, reason, ErrorCode status
 * and message, and keeps defaults elsewhere. Both constructors reset fields and pass a message
 * table to every Error constant, which is state shared by all instances. Afterwards, setters fill
 * in the beacon tx-power map, raw JSON, token, max distance, input checks and flags, and some
 * getters turn counts into yes/no tests.
 */
package com.velvetec.client;

import android.text.TextUtils;
import android.util.SparseArray;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.velvetec.core.ErrorMessages;

import org.json.JSONObject;

public class GeoResponse {
    private java.lang.String url = "";
    private java.lang.String backupUrl = "";
    private boolean valid = false;
    private Error error;
    private String errorMessage;
    private java.lang.String reason;
    /**
     * Stays NONE for responses from the long constructor; only the error constructor sets it from
     * an argument.
     */
    private ErrorCode status;
    private double accuracy;
    private List<X509Certificate> certificates;
    private java.lang.String deviceId;
    private int retryCount;
    private List<String> warnings;
    private boolean mock;
    private boolean offline;
    private int signalStrength;
    private int wifiCount;
    private int cellCount;
    private int beaconCount;
    private int maxDistance;
    private int minDistance;
    private int gpsCount;
    private int wifiSignalCount;
    private int cellSignal;
    private int bluetoothCount;
    private int wifiScanCount;
    private long timestamp;
    /**
     * Defaults to 280; the error constructor keeps this value and the long constructor overwrites
     * it.
     */
    private int cutoff;
    private boolean roaming;
    private boolean airplaneMode;
    private boolean indoor;
    private boolean cellularOnly;
    private boolean wifiOnly;
    private int mobileDataLevel;
    private int networkType;
    /**
     * Holds the constructor argument multiplied by 1000, while readTimeout below is stored
     * unscaled.
     */
    private int connectTimeout;
    private int readTimeout;
    private boolean wifiScan;
    private boolean bluetoothScan;
    private java.lang.String sessionId;
    private java.lang.String transactionId;
    private java.lang.String reasonText;
    private boolean fallbackEnabled;
    private boolean retryable;
    private boolean logging;
    private java.lang.String customerId;
    private java.lang.String customerName;
    /**
     * Holds the argument times 1000, capped at maxDistance during construction.
     */
    private int maxAge;
    private int minAccuracy;
    private boolean cellScan;
    private boolean gpsScan;
    private boolean passive;
    private boolean autoRetry;
    private boolean verified;
    private boolean allowMock;
    private java.lang.String token;
    private java.lang.String signature;
    private int apiLevel;
    private java.lang.String region;
    private java.lang.String carrier;
    private java.lang.String manufacturer;
    private java.lang.String model;
    private java.lang.String appVersion;
    private java.lang.String packageName;
    private boolean rooted;
    private boolean debuggable;
    private int batteryLevel;
    private boolean emulator;
    private boolean charging;
    private boolean screenOn;
    private boolean dozeMode;
    private java.lang.String ssid;
    private java.lang.String bssid;
    private java.lang.String locale;
    private java.lang.String timezone;
    private boolean signed;
    private boolean encrypted;
    private List<String> tags;
    private java.lang.String apiKey;
    private boolean permissionsGranted;
    private java.lang.String deviceFingerprint;
    private boolean locked;
    private boolean gpsFixed;
    private int tier;
    private int retryLimit;
    private int attempts;
    /**
     * Null until setTxPowerMap runs; keys are uuid, major and minor concatenated, and values are
     * tx power.
     */
    private HashMap<String, Integer> txPowerMap;
    /**
     * The long constructor also passes this table to setData on every Error constant.
     */
    private SparseArray<String[]> beaconTable;
    /**
     * Null until setRawJson runs, and it stays null if the device-model reply fails to parse.
     */
    private JSONObject rawJson;
    // Input checks and flags read from the configuration reply after construction
    private boolean inputSanitizationEnabled = false;
    /**
     * Each pattern string defaults to empty and is replaced only by setInputChecks.
     */
    private java.lang.String userIdPattern = "";
    private java.lang.String phonePattern = "";
    private java.lang.String reasonPattern = "";
    private java.lang.String customFieldPattern = "";
    private boolean cachedLocationCheckEnabled = false;
    /**
     * Unlike the other flag, this defaults to true until setFlags overrides it.
     */
    private boolean callbackEnabled = true;

    /**
     * Builds a success response. Several arguments are transformed rather than stored as given:
     * connectTimeout and maxAge are scaled by 1000, maxAge is then capped, and tags is split on
     * commas.
     */
    public GeoResponse(java.lang.String url, java.lang.String backupUrl, java.lang.String deviceId, boolean valid, double accuracy,
            List<X509Certificate> certificates, int retryCount, List<String> warnings, boolean mock, boolean offline,
            int signalStrength, int wifiCount, int cellCount, int beaconCount, int maxDistance, int minDistance,
            int gpsCount, int wifiSignalCount, int cellSignal, int wifiScanCount, int bluetoothCount,
            long timestamp, int cutoff, boolean roaming, boolean airplaneMode, boolean indoor, boolean cellularOnly,
            boolean wifiOnly, int mobileDataLevel, int networkType, int connectTimeout, int readTimeout,
            boolean wifiScan, boolean bluetoothScan, int compressionLevel, java.lang.String sessionId,
            java.lang.String transactionId, java.lang.String reasonText, boolean fallbackEnabled,
            boolean retryable, boolean logging, java.lang.String customerId, java.lang.String customerName, 
            int maxAge, int minAccuracy, boolean cellScan, boolean gpsScan, boolean passive, boolean autoRetry,
            boolean verified, boolean allowMock, java.lang.String token, java.lang.String signature, 
            int apiLevel, java.lang.String region, java.lang.String carrier, java.lang.String manufacturer, 
            java.lang.String model, java.lang.String appVersion, java.lang.String packageName, java.lang.String locale,
            java.lang.String timezone, boolean signed, boolean encrypted, boolean rooted, boolean debuggable,
            int batteryLevel, boolean emulator, boolean charging, boolean screenOn, boolean dozeMode,
            java.lang.String ssid, java.lang.String bssid, SparseArray<String[]> beaconTable, java.lang.String deviceFingerprint,
            boolean permissionsGranted, java.lang.String apiKey, boolean locked, boolean gpsFixed, 
            int tier, int retryLimit, int attempts, java.lang.String tags)
    {
        // These resets match the error constructor's defaults; most are overwritten below, but
        // reason, status and errorMessage are not, so they stay empty or NONE.
        this.url = "";
        this.backupUrl = "";
        this.valid = false;
        this.error = Error.NONE;
        this.errorMessage = "";
        this.reason = "";
        this.status = ErrorCode.NONE;
        this.accuracy = 0.0D;
        this.certificates = null;
        this.deviceId = "";
        this.retryCount = 0;
        this.warnings = null;
        this.mock = false;
        this.offline = false;
        // The 280 cutoff and 200 minimum accuracy are temporary here, because cutoff and
        // minAccuracy are reassigned from the arguments further down.
        this.cutoff = 280;
        this.cellularOnly = false;
        this.sessionId = "";
        this.minAccuracy = 200;
        txPowerMap = null;
        rawJson = null;
        // Installs the default ErrorMessages table on every Error constant first. The call after
        // the field assignments then replaces it with the caller's beaconTable, so after
        // construction the Error constants were last given beaconTable, even if it is null.
        propagateBeaconTable(ErrorMessages.messages);
        this.url = url;
        this.backupUrl = backupUrl;
        this.deviceId = deviceId;
        this.valid = valid;
        this.accuracy = accuracy;
        this.certificates = certificates;
        this.retryCount = retryCount;
        this.warnings = warnings;
        this.mock = mock;
        this.offline = offline;
        this.signalStrength = signalStrength;
        this.wifiCount = wifiCount;
        this.cellCount = cellCount;
        this.beaconCount = beaconCount;
        this.maxDistance = maxDistance;
        this.minDistance = minDistance;
        this.gpsCount = gpsCount;
        this.wifiSignalCount = wifiSignalCount;
        this.cellSignal = cellSignal;
        this.wifiScanCount = wifiScanCount;
        this.bluetoothCount = bluetoothCount;
        this.timestamp = timestamp;
        this.cutoff = cutoff;
        this.roaming = roaming;
        this.airplaneMode = airplaneMode;
        this.indoor = indoor;
        this.cellularOnly = cellularOnly;
        this.wifiOnly = wifiOnly;
        this.mobileDataLevel = mobileDataLevel;
        this.networkType = networkType;
        // Example: a connectTimeout of 15 is stored as 15000, while a readTimeout of 15 stays 15.
        this.connectTimeout = connectTimeout * 1000;
        this.readTimeout = readTimeout;
        this.wifiScan = wifiScan;
        this.bluetoothScan = bluetoothScan;
        this.sessionId = sessionId;
        this.transactionId = transactionId;
        this.reasonText = reasonText;
        this.fallbackEnabled = fallbackEnabled;
        this.retryable = retryable;
        this.logging = logging;
        this.customerId = customerId;
        this.customerName = customerName;
        // The cap compares against the maxDistance argument. For example, maxAge 30 with
        // maxDistance 20000 gives 30000, which is capped to 20000, while maxDistance 60000 leaves
        // 30000. A later setMaxDistance does not redo this cap.
        this.maxAge = maxAge * 1000;
        if(this.maxAge > maxDistance)
            this.maxAge = maxDistance;
        this.minAccuracy = minAccuracy;
        this.cellScan = cellScan;
        this.gpsScan = gpsScan;
        this.passive = passive;
        this.autoRetry = autoRetry;
        this.verified = verified;
        this.allowMock = allowMock;
        this.token = token;
        this.signature = signature;
        this.apiLevel = apiLevel;
        this.region = region;
        this.carrier = carrier;
        this.manufacturer = manufacturer;
        this.model = model;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.rooted = rooted;
        this.beaconTable = beaconTable;
        this.debuggable = debuggable;
        this.batteryLevel = batteryLevel;
        this.emulator = emulator;
        this.charging = charging;
        this.screenOn = screenOn;
        this.dozeMode = dozeMode;
        this.ssid = ssid;
        this.bssid = bssid;
        // Constructing any later GeoResponse replaces this table on the shared constants; the
        // error constructor, for instance, restores ErrorMessages.messages.
        propagateBeaconTable(beaconTable);
        error = Error.NONE;
        this.deviceFingerprint = deviceFingerprint;
        this.permissionsGranted = permissionsGranted;
        this.apiKey = apiKey;
        this.locked = locked;
        this.gpsFixed = gpsFixed;
        this.tier = tier;
        this.retryLimit = retryLimit;
        this.attempts = attempts;
        // splitTags never returns null, so getTags gives a list here even for a null or empty
        // argument.
        this.tags = splitTags(tags);
        this.encrypted = encrypted;
        this.locale = locale;
        this.timezone = timezone;
        this.signed = signed;
    }

    /**
     * Builds a failure response. Only error, reason, status and errorMessage come from the
     * arguments, so url and backupUrl stay empty, valid stays false, cutoff stays 280 and
     * minAccuracy stays 200. Tags, transactionId and the other unset object fields stay null.
     */
    public GeoResponse(com.velvetec.client.Error error, java.lang.String reason, com.velvetec.client.ErrorCode status, java.lang.String errorMessage)
    {
        this.url = "";
        this.backupUrl = "";
        this.valid = false;
        this.error = Error.NONE;
        this.errorMessage = "";
        this.reason = "";
        this.status = ErrorCode.NONE;
        accuracy = 0.0D;
        certificates = null;
        deviceId = "";
        retryCount = 0;
        warnings = null;
        mock = false;
        offline = false;
        cutoff = 280;
        cellularOnly = false;
        sessionId = "";
        minAccuracy = 200;
        txPowerMap = null;
        rawJson = null;
        // Unlike the long constructor, this leaves every Error constant with the default
        // ErrorMessages table and never installs a caller's table.
        propagateBeaconTable(ErrorMessages.messages);
        this.error = error;
        this.errorMessage = errorMessage;
        this.reason = reason;
        this.status = status;
    }

    /**
     * Calls setData on each Error constant in declaration order. Enum constants are single
     * instances shared across the process, so whatever setData records lives on them rather than
     * on this object. As a result, the constructor that ran last decides it.
     */
    private void propagateBeaconTable(SparseArray<String[]> sparsearray)
    {
        Error errors[];
        int i;
        int j;
        errors = com.velvetec.client.Error.values();
        i = errors.length;
        j = 0;
        while(j < i) 
        {
            errors[j].setData(sparsearray);
            j++;
        }
    }

    /**
     * Splits on commas with no trimming, and String.split drops trailing empty pieces. Examples:
     * "a,b" gives [a, b], "a, b" gives [a, " b"], "a,,b," gives [a, "", b], and null or "" gives
     * an empty list.
     */
    private List<String> splitTags(java.lang.String s)
    {
        ArrayList<String> arraylist = new ArrayList<>();
        if(!TextUtils.isEmpty(s))
            arraylist.addAll(java.util.Arrays.asList(s.split(",")));
        return arraylist;
    }

    public java.lang.String getUrl()
    {
        return url;
    }

    public boolean isHttpsUrl()
    {
        return url.contains("https://");
    }

    public List<X509Certificate> getCertificates()
    {
        return certificates;
    }

    public java.lang.String getBackupUrl()
    {
        return backupUrl;
    }

    public java.lang.String getDeviceId()
    {
        return deviceId;
    }

    /**
     * False for error-constructor responses; otherwise it is the constructor argument.
     */
    public boolean isValid()
    {
        return valid;
    }

    /**
     * True when either url or backupUrl is not equal to ""; responses from the error constructor
     * keep both as "" and so give false.
     */
    public boolean hasUrl()
    {
        return !"".equals(url) || !"".equals(backupUrl);
    }

    public Error getError()
    {
        return error;
    }

    public java.lang.String getReason()
    {
        return reason;
    }

    public com.velvetec.client.ErrorCode getStatus()
    {
        return status;
    }

    public java.lang.String getErrorMessage()
    {
        return errorMessage;
    }

    public double getAccuracy()
    {
        return accuracy;
    }

    public int getSignalStrength()
    {
        return signalStrength;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public List<String> getWarnings()
    {
        return warnings;
    }

    public boolean isMock()
    {
        return mock;
    }

    public boolean isOffline()
    {
        return offline;
    }

    public int getWifiCount()
    {
        return wifiCount;
    }

    public int getCellCount()
    {
        return cellCount;
    }

    public int getBeaconCount()
    {
        return beaconCount;
    }

    /**
     * Changes only maxDistance; maxAge keeps the value capped at construction time.
     */
    public void setMaxDistance(int maxDistance)
    {
        this.maxDistance = maxDistance;
    }

    public int getMaxDistance()
    {
        return maxDistance;
    }

    public int getMinDistance()
    {
        return minDistance;
    }

    /**
     * Derived from the count: any value above zero gives true, and zero or a negative value gives
     * false.
     */
    public boolean hasGpsSignal()
    {
        return gpsCount > 0;
    }

    public boolean hasWifiSignal()
    {
        return wifiSignalCount > 0;
    }

    public int getWifiScanCount()
    {
        return wifiScanCount;
    }

    public int getCellSignal()
    {
        return cellSignal;
    }

    public boolean hasBluetooth()
    {
        return bluetoothCount > 0;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getCutoff()
    {
        return cutoff;
    }

    public boolean isRoaming()
    {
        return roaming;
    }

    public boolean isAirplaneMode()
    {
        return airplaneMode;
    }

    public boolean isIndoor()
    {
        return indoor;
    }

    public boolean isCellularOnly()
    {
        return cellularOnly;
    }

    public boolean isWifiOnly()
    {
        return wifiOnly;
    }

    /**
     * LocationResponseObserver uses this to decide whether to run the beacon stage; it is true
     * only for mobileDataLevel above zero.
     */
    public boolean hasMobileData()
    {
        return mobileDataLevel > 0;
    }

    public int getNetworkType()
    {
        return networkType;
    }

    /**
     * Returns the scaled value, e.g. 15000 for a constructor argument of 15.
     */
    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    public int getReadTimeout()
    {
        return readTimeout;
    }

    public boolean isWifiScan()
    {
        return wifiScan;
    }

    public boolean isBluetoothScan()
    {
        return bluetoothScan;
    }

    public java.lang.String getSessionId()
    {
        return sessionId;
    }

    public java.lang.String getTransactionId()
    {
        return transactionId;
    }

    public java.lang.String getReasonText()
    {
        return reasonText;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map show through
     * getTxPower; passing null makes every lookup return the fallback.
     */
    public void setTxPowerMap(HashMap<String, Integer> hashmap)
    {
        txPowerMap = hashmap;
    }

    /**
     * Replaces any earlier JSON; BeaconResponseObserver calls it with the parsed device-model
     * reply.
     */
    public void setRawJson(JSONObject jsonobject)
    {
        rawJson = jsonobject;
    }

    /**
     * Looks up the concatenated uuid+major+minor key. It returns 32767 when the map is null or
     * lacks the key, for example before the beacon stage runs or when the stage's data array was
     * empty.
     */
    public int getTxPower(java.lang.String s)
    {
        return txPowerMap == null || !txPowerMap.containsKey(s) ? 32767 : txPowerMap.get(s).intValue();
    }

    public JSONObject getRawJson()
    {
        return rawJson;
    }

    public boolean isFallbackEnabled()
    {
        return fallbackEnabled;
    }

    public boolean isRetryable()
    {
        return retryable;
    }

    public boolean isLogging()
    {
        return logging;
    }

    public java.lang.String getCustomerId()
    {
        return customerId;
    }

    public java.lang.String getCustomerName()
    {
        return customerName;
    }

    /**
     * Returns the value scaled and capped at construction, not the raw argument.
     */
    public int getMaxAge()
    {
        return maxAge;
    }

    /**
     * Gives 200 for responses from the error constructor, and otherwise the constructor argument.
     */
    public int getMinAccuracy()
    {
        return minAccuracy;
    }

    public boolean isPassive()
    {
        return passive;
    }

    public boolean isCellScan()
    {
        return cellScan;
    }

    public boolean isGpsScan()
    {
        return gpsScan;
    }

    public java.lang.String getAppVersion()
    {
        return appVersion;
    }

    public int getApiLevel()
    {
        return apiLevel;
    }

    public java.lang.String getPackageName()
    {
        return packageName;
    }

    public boolean isAutoRetry()
    {
        return autoRetry;
    }

    public java.lang.String getRegion()
    {
        return region;
    }

    public java.lang.String getCarrier()
    {
        return carrier;
    }

    public java.lang.String getManufacturer()
    {
        return manufacturer;
    }

    public java.lang.String getModel()
    {
        return model;
    }

    public boolean isAllowMock()
    {
        return allowMock;
    }

    /**
     * One of the few setters used after construction; the string is stored as given.
     */
    public void setToken(java.lang.String token)
    {
        this.token = token;
    }

    public java.lang.String getToken()
    {
        return token;
    }

    public java.lang.String getSignature()
    {
        return signature;
    }

    public boolean isVerified()
    {
        return verified;
    }

    public boolean isRooted()
    {
        return rooted;
    }

    public boolean isDebuggable()
    {
        return debuggable;
    }

    public boolean isEmulator()
    {
        return emulator;
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public boolean isCharging()
    {
        return charging;
    }

    public boolean isScreenOn()
    {
        return screenOn;
    }

    public boolean isDozeMode()
    {
        return dozeMode;
    }

    public java.lang.String getSsid()
    {
        return ssid;
    }

    public java.lang.String getBssid()
    {
        return bssid;
    }

    public java.lang.String getLocale()
    {
        return locale;
    }

    public java.lang.String getTimezone()
    {
        return timezone;
    }

    public boolean isSigned()
    {
        return signed;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }

    public java.lang.String getDeviceFingerprint()
    {
        return deviceFingerprint;
    }

    public boolean isPermissionsGranted()
    {
        return permissionsGranted;
    }

    public java.lang.String getApiKey()
    {
        return apiKey;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isGpsFixed()
    {
        return gpsFixed;
    }

    public int getTier()
    {
        return tier;
    }

    public int getRetryLimit()
    {
        return retryLimit;
    }

    public int getAttempts()
    {
        return attempts;
    }

    /**
     * A list for long-constructor responses, possibly empty, but null for error-constructor
     * responses, since tags is never set there.
     */
    public List<String> getTags()
    {
        return tags;
    }


    /**
     * Package-private; values are stored as given, with no compiling or checking of the patterns,
     * so an empty pattern string remains possible.
     */
    void setInputChecks(boolean enabled, java.lang.String userIdPattern, java.lang.String phonePattern,
            java.lang.String reasonPattern, java.lang.String customFieldPattern)
    {
        this.inputSanitizationEnabled = enabled;
        this.userIdPattern = userIdPattern;
        this.phonePattern = phonePattern;
        this.reasonPattern = reasonPattern;
        this.customFieldPattern = customFieldPattern;
    }

    /**
     * Package-private; it overwrites both flags together, so a caller changing one must pass the
     * current value of the other.
     */
    void setFlags(boolean cachedLocationCheckEnabled, boolean callbackEnabled)
    {
        this.cachedLocationCheckEnabled = cachedLocationCheckEnabled;
        this.callbackEnabled = callbackEnabled;
    }

    public boolean isInputSanitizationEnabled()
    {
        return inputSanitizationEnabled;
    }

    public java.lang.String getUserIdPattern()
    {
        return userIdPattern;
    }

    public java.lang.String getPhonePattern()
    {
        return phonePattern;
    }

    public java.lang.String getReasonPattern()
    {
        return reasonPattern;
    }

    public java.lang.String getCustomFieldPattern()
    {
        return customFieldPattern;
    }

    public boolean isCachedLocationCheckEnabled()
    {
        return cachedLocationCheckEnabled;
    }

    /**
     * True for every response until setFlags passes false.
     */
    public boolean isCallbackEnabled()
    {
        return callbackEnabled;
    }
}
