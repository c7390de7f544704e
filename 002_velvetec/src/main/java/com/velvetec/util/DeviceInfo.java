/*
 * Collects facts about the device, its networks, installed packages, signing certificates,
 * debugging state and recent app usage. The sources are Android system services, Build constants,
 * system properties and short shell commands. Results come back as plain strings, "1"/"0" flags,
 * small string arrays or lists for the caller to serialize. A few instance methods format the UTC
 * offset, model and OS version; the rest are static helpers that each read AppContext or a passed
 * Context on their own, so they can be called in any order. AndroidVersion checks choose the API
 * path per call, and many failures are caught and logged, falling back to empty strings, false,
 * zero or null.
 */
package com.velvetec.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.UiModeManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velvetec.client.Error;
import com.velvetec.client.PermissionNotGrantedException;
import com.velvetec.core.ClientSettings;
import com.velvetec.core.LocationFix;
import com.velvetec.core.ScanResults;
import com.velvetec.core.SortedFixSet;
import com.velvetec.location.RegionInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. The only shared state any method writes is LocationXmlBuilder.usbConnected,
 * from the receiver built by wrapUsbReceiver.
 */
public class DeviceInfo {
    public DeviceInfo() {
    }

    /**
     * Returns "" for null or empty input, and the input unchanged when it already starts with an
     * uppercase letter. Otherwise only the first character is uppercased and the rest keeps its
     * case, e.g. "acme x1" becomes "Acme x1".
     */
    protected String capitalize(final String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        final char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    private String formatUtcOffset() {
        // The offset is taken for the current instant, so daylight saving in effect now is
        // included. Dividing milliseconds by 3,600,000 gives fractional hours, e.g. -19,800,000 ms
        // becomes -5.5.
        final float utcOffset = ((float)TimeZone.getDefault().getOffset(new Date().getTime())) / (60F * 60F * 1000F);
        // The int cast truncates toward zero, so -5.5 yields -5 and 5.75 yields 5, keeping the
        // sign on the hour part.
        final int floor = (int)utcOffset;
        // Minutes come from the absolute fractional part, so the sign appears only once. For -5.5,
        // (5.5 - 5) * 60 = 30; for 5.75 the result is 45. The cast truncates, so 0.999 h gives 59.
        final int ceil = (int)((Math.abs(utcOffset) - Math.abs(floor)) * 60);
        final String formatted;
        if (utcOffset < 0F) {
            // %03d counts the minus sign in its width, so -5 prints as "-05" and the result reads
            // "UTC-05:30".
            formatted = String.format(Locale.US, "UTC%03d:%02d", floor, ceil);
        } else {
            // Positive and zero offsets get an explicit plus sign, e.g. 5.75 h gives "UTC+05:45"
            // and 0 gives "UTC+00:00".
            formatted = String.format(Locale.US, "UTC+%02d:%02d", floor, ceil);
        }
        return formatted;
    }

    /**
     * Builds four slots: major, minor, patch and a text label. A numeric first part fills up to
     * three slots from the dot-separated pieces and pads missing ones with "0"; pieces past the
     * third are dropped. A non-numeric first part leaves the first three slots empty and puts it,
     * uppercased, in the fourth.
     */
    private String[] splitVersionParts(final String version) {
        final String[] parts = new String[4];
        parts[0] = "";
        parts[1] = "";
        parts[2] = "";
        parts[3] = "";
        // The dot is escaped because String.split takes a regular expression, where an unescaped
        // dot matches any character.
        final String[] vParts = version.split("\\.");

        try {
            // The parsed value is discarded; the call only tests whether the first piece is
            // numeric, and a NumberFormatException switches to the text-label branch.
            Integer.parseInt(vParts[0]);
            for (int i = 0; i < 3; i++) {
                if (i < vParts.length) {
                    parts[i] = vParts[i];
                } else {
                    parts[i] = "0";
                }
            }
        } catch (final NumberFormatException ex) {
            // Example: a release of "q" gives {"","","","Q"}.
            parts[3] = vParts[0].toUpperCase();
        }

        return parts;
    }

    public String getUtcOffset() {
        return this.formatUtcOffset();
    }

    public String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Avoids repeating the manufacturer when the model already begins with it (a case-sensitive
     * check). For manufacturer "acme", model "acme X1" gives "Acme X1" and model "X1" gives "Acme
     * X1"; only the manufacturer part is capitalized in the second case.
     */
    public String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return this.capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    public String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * From Lollipop on, SUPPORTED_ABIS is joined with commas in the platform's preference order.
     * Older devices report CPU_ABI, plus CPU_ABI2 only when the latter is non-empty, e.g.
     * "armeabi-v7a,armeabi".
     */
    public String getCpuAbis() {
        final StringBuilder abis = new StringBuilder();
        if (AndroidVersion.isAtLeastLollipop()) {
            final String[] supportedAbis = Build.SUPPORTED_ABIS;
            for (int i = 0; i < supportedAbis.length; i++) {
                if (i > 0) {
                    abis.append(',');
                }
                abis.append(supportedAbis[i]);
            }
        } else {
            abis.append(Build.CPU_ABI);
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                abis.append(',').append(Build.CPU_ABI2);
            }
        }
        return abis.toString();
    }

    public void setClientId(final String clientId) { }

    public void setGcTransaction(final String gcTransaction) { }

    /**
     * A null or empty map skips both setters. A missing key passes null to its setter, so callers
     * see null rather than an empty string.
     */
    public void applyParams(final HashMap<String, String> params) {
        if (params != null && params.size() > 0) {
            this.setClientId(params.get("client_id"));
            this.setGcTransaction(params.get("gc_transaction"));
        }
    }

    /**
     * Feeds the OS release string through splitVersionParts, so an "11" release yields
     * {"11","0","0",""}.
     */
    public String[] getVersionParts() {
        return this.splitVersionParts(Build.VERSION.RELEASE);
    }

    /**
     * True as soon as any active network is reported, even one that is still connecting.
     * isNetworkConnected additionally requires isConnected.
     */
    public boolean isNetworkActive() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getSystemServiceSafely("connectivity");
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Starts from getMetrics values, then tries to replace them with the full physical size.
     * Before API 17 it uses reflective getRawWidth/getRawHeight; from 17 it uses getRealSize. If
     * reflection throws, the exception is logged and the getMetrics values are kept, so a Point is
     * still returned.
     */
    public static Point getScreenResolution() {
        final Display display = ((WindowManager)AppContext.getSystemServiceSafely("window")).getDefaultDisplay();
        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (!AndroidVersion.isJellyBeanMr1OrLater()) {
            try {
                // The reflective calls return boxed Integer values, which are unboxed here.
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ex) {
                VelveTecLogger.logException(ex, "An exception occured while getting a screen resolution (API >= 14, SDK_INT < 17). Details: {0}", ex.getMessage());
            }
        }
        if (AndroidVersion.isJellyBeanMr1OrLater()) {
            try {
                final Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            } catch (final Exception ex) {
                VelveTecLogger.logException(ex, "An exception occured while getting a screen resolution (API >= 17). Details: {0}", ex.getMessage());
            }
        }
        return new Point(screenWidth, screenHeight);
    }

    /**
     * Returns 0 when there is no context or the lookup throws; otherwise it returns the densityDpi
     * bucket, e.g. 480.
     */
    public static int getScreenDensity() {
        int screenDensity = 0;
        final Context context = AppContext.getContext();
        if (context != null) {
            try {
                screenDensity = context.getResources().getDisplayMetrics().densityDpi;
            } catch (final Exception ex) {
                VelveTecLogger.logException(ex, "An exception occured while getting a screen density. Details: {0}", ex.getMessage());
            }
        }
        return screenDensity;
    }

    /**
     * When the manager is missing or the lookup throws, currentUiMode stays 0. That matches no
     * listed case and maps to "undefined".
     */
    public static String getUiModeName() {
        int currentUiMode = 0;
        final UiModeManager uiModeManager = (UiModeManager) AppContext.getSystemServiceSafely("uimode");
        if (uiModeManager != null) {
            try {
                currentUiMode = uiModeManager.getCurrentModeType();
            } catch (Exception ex) {
                VelveTecLogger.logException(ex, "An exception occured while getting a screen density. Details: {0}", ex.getMessage());
            }
        }
        return uiModeTypeToName(currentUiMode);
    }

    /**
     * Maps Configuration UI mode types to lowercase labels. Car mode maps to an empty string, and
     * any type not listed falls to "undefined".
     */
    private static String uiModeTypeToName(final int uiMode) {
        switch (uiMode) {
            case Configuration.UI_MODE_TYPE_NORMAL:
                return "normal";
            case Configuration.UI_MODE_TYPE_DESK:
                return "desk";
            case Configuration.UI_MODE_TYPE_CAR:
                return "";
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return "television";
            case Configuration.UI_MODE_TYPE_APPLIANCE:
                return "appliance";
            case Configuration.UI_MODE_TYPE_WATCH:
                return "watch";
            case Configuration.UI_MODE_TYPE_VR_HEADSET:
                return "vr_headset";
            default:
                return "undefined";
        }
    }

    /**
     * Reads a static constant and an instance field of Configuration by reflection, and reports
     * true only when the two ints are equal. Where the fields do not exist, getField throws; the
     * exception is logged and the result stays false. Before Honeycomb the check is skipped
     * entirely.
     */
    public static boolean isSamsungDexEnabled() {
        boolean result = false;
        if (AndroidVersion.isAtLeastHoneycomb()) {
            final Context context = AppContext.getContext();
            if (context != null) {
                try {
                    final Configuration currentConfiguration = context.getResources().getConfiguration();
                    final Class configClass = currentConfiguration.getClass();
                    // For a static field, getInt ignores its argument, so passing the class object
                    // still reads the constant.
                    final int configDesktopModeEnabled = configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass);
                    final int currentSemDesktopModeEnabled = configClass.getField("semDesktopModeEnabled").getInt(currentConfiguration);
                    result = (configDesktopModeEnabled == currentSemDesktopModeEnabled);
                } catch (final Exception ex) {
                    VelveTecLogger.logException(ex, "An exception occured while checking Samsung DeX. Details: {0}", ex.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Picks a source by OS version. Oreo and later return an empty list. From Honeycomb up to
     * Oreo, the list holds the process names of running services. Otherwise it uses running app
     * processes when more than one is reported, and ProcessList.get() when not.
     */
    public static List<String> getRunningProcessNames() {
        List<String> list;
        if (AndroidVersion.isAtLeastOreo()) {
            list = new ArrayList<String>();
        } else if (AndroidVersion.isAtLeastHoneycomb()) {
            list = new ArrayList<String>();
            final ActivityManager manager = (ActivityManager)AppContext.getSystemServiceSafely("activity");
            List<ActivityManager.RunningServiceInfo> runningServices = null;
            try {
                // Integer.MAX_VALUE asks for every running service. A SecurityException is printed
                // and leaves the list empty rather than failing the call.
                runningServices = manager.getRunningServices(Integer.MAX_VALUE);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
            if (runningServices != null) {
                for (final ActivityManager.RunningServiceInfo service : runningServices) {
                    // One entry per service, so a process hosting several services appears several
                    // times; duplicates are not removed.
                    list.add(service.process);
                }
            }
        } else if (AndroidVersion.isAtLeastMarshmallow()) {
            list = ProcessList.get();
        } else {
            final ActivityManager activityManager = (ActivityManager) AppContext.getSystemServiceSafely("activity");

            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            // A null list, or one with at most one entry, is not used; the method falls back to
            // ProcessList.get() instead.
            if (procInfos != null && procInfos.size() > 1) {
                list = new ArrayList<String>();
                for (final ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                    list.add(procInfo.processName);
                }
            } else {
                list = ProcessList.get();
            }
        }
        return list;
    }

    /**
     * Reads only the cached scan results and starts no new scan. Returns true when the cached list
     * holds at least numberOfResults entries, so a request for 0 is true whenever the list is
     * non-null.
     */
    public static boolean hasEnoughWifiScanResults(final int numberOfResults) {
        final WifiManager wifiManager = (WifiManager) AppContext.getSystemServiceSafely("wifi");
        if (wifiManager != null) {
            final List<ScanResult> lWifiResults = wifiManager.getScanResults();
            if (lWifiResults != null && lWifiResults.size() >= numberOfResults) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null after logging if the service lookup or the call throws.
     */
    public static WifiInfo getWifiConnectionInfo() {
        try {
            final WifiManager wm = (WifiManager) AppContext.getSystemServiceSafely("wifi");
            return wm.getConnectionInfo();
        } catch (final Exception e) {
            VelveTecLogger.logException(e, "Couldn't get Wifi connection information {0}", new Object[]{e.getMessage()});
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts cached scan results into RegionInfo records. It returns null, not an empty list,
     * when there are no results, so callers must check for null.
     */
    public static List<RegionInfo> getWifiScanResults() {
        final WifiManager wifiManager = (WifiManager) AppContext.getSystemServiceSafely("wifi");
        final List<ScanResult> wiFiScanResults = wifiManager.getScanResults();
        if (wiFiScanResults != null && wiFiScanResults.size() != 0) {

            final List<RegionInfo> regionInfoList = new ArrayList<>();

            for (final ScanResult wifi : wiFiScanResults) {
                // Before API 17 the age stays Integer.MAX_VALUE, because the boot-relative scan
                // timestamp is not used there.
                long timestampEpoch = Integer.MAX_VALUE;
                if (AndroidVersion.isJellyBeanMr1OrLater()) {
                    // get elapsed time in millisecond
                    timestampEpoch = SystemClock.elapsedRealtime() - (wifi.timestamp / 1000L);
                }

                // The BSSID is uppercased with an English locale so the text does not change with
                // the device language.
                final RegionInfo region = new RegionInfo(
                        wifi.BSSID.toUpperCase(Locale.ENGLISH),
                        wifi.level,
                        timestampEpoch,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE,
                        wifi.frequency,
                        wifi.SSID);
                regionInfoList.add(region);
            }

            return regionInfoList;
        }

        return null;
    }

    /**
     * Returns {algorithm, digest} for the first signing certificate of this app. Both stay "" if
     * any step throws, so the array always has two entries.
     */
    public static String[] getApkSignature() {
        String algorithm = "";
        String certificate = "";
        try {
            final Context context = AppContext.getContext();
            final Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            final byte[] encodedCert = signatures[0].toByteArray();
            final InputStream stream = new ByteArrayInputStream(encodedCert);
            final CertificateFactory certFactory = CertificateFactory.getInstance("");
            final X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(stream);
            // The digest name is cut from the signature algorithm name, e.g. "SHA256withRSA"
            // becomes "sha256withrsa", then "sha256", then "SHA256".
            final String sigAlgorithm = x509Cert.getSigAlgName().toLowerCase().split("with")[0].toUpperCase();
            // The encoded certificate is hashed with that algorithm and written as colon-separated
            // hex by HexUtil.toColonHex.
            final String digest = HexUtil.toColonHex(MessageDigest.getInstance(sigAlgorithm).digest(x509Cert.getEncoded()), false);
            algorithm = sigAlgorithm;
            certificate = digest;
        } catch (final Exception e) {
            e.printStackTrace();
            VelveTecLogger.logException(e, "Couldn't get APK signature. Details: {0}", e.getMessage());
        }
        return new String[]{algorithm, certificate};
    }

    /**
     * Calls a method named getEnvironmentPrivate on the given object by reflection.
     * getDeclaredMethod finds only methods declared by the object's own class, not inherited ones,
     * and setAccessible lets a private method be invoked. A null argument, a missing method or a
     * non-String result ends in the catch, leaving "".
     */
    public static String getEnvironment(final Object mockLocationObj) {
        String environment = "";

        try {
            final Method locationIsFromMockProvider = Class.forName(mockLocationObj.getClass().getName())
                    .getDeclaredMethod("getEnvironmentPrivate");
            locationIsFromMockProvider.setAccessible(true);

            final String result = (String) locationIsFromMockProvider.invoke(mockLocationObj);

            if (result != null) {
                environment = result;
            }
        } catch (final Exception ex) {
            VelveTecLogger.logException(ex, "An exception occurred while extracting environment. Details: {0}", ex.getMessage());
        }
        return environment;
    }

    /**
     * Returns null for a null stream. Otherwise each line is appended with "\n", so the text
     * always ends in a newline and "\r\n" endings become "\n". The stream is closed in finally,
     * and an IOException midway returns the lines read so far.
     */
    public static String readStreamToString(final InputStream stream) {
        if (stream != null) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(stream));
            final StringBuilder response = new StringBuilder();
            String line;
            try {
                while ((line = in.readLine()) != null) {
                    response.append(line).append("\n");
                }
            } catch (final IOException ex) {
                VelveTecLogger.logException(ex, "An exception occured while converting a stream to string. Details: {0}", ex.getMessage());
            } finally {
                try {
                    stream.close();
                } catch (final IOException ex) {
                    VelveTecLogger.logException(ex, "An exception occured while converting a stream to string. Details: {0}", ex.getMessage());
                }
            }
            return response.toString();
        } else {
            return null;
        }
    }

    /**
     * flags are android.util.Base64 flags such as NO_WRAP. Any exception yields "" instead of
     * propagating, and the bytes are decoded with the platform default charset.
     */
    @SuppressLint("NewApi")
    public static String encodeBase64(final byte[] data, final int flags) {
        String encoded;
        try {
            encoded = new String(Base64.encode(data, flags));
        } catch (final Exception ex) {
            encoded = "";
        }
        return encoded;
    }

    /**
     * The literal "Unknow" is returned when Play Services is not installed or when the context is
     * null, because both throw inside the try.
     */
    public static String getPlayServicesVersion() {
        final Context context = AppContext.getContext();
        String version = "Unknow";
        try {
            version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (final Exception e) {
            e.printStackTrace();
            VelveTecLogger.logException(e, "Coudln't get Google Play Services version. Details: {0}", e.getMessage());
        }
        return version;
    }

    /**
     * Returns null when AppContext has no context; otherwise the value comes straight from
     * Settings.Secure.
     */
    public static String getAndroidId() {
        String androidId = null;
        final Context context = AppContext.getContext();
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Starts a scan only when this process holds CHANGE_WIFI_STATE, checked by its own pid and
     * uid. The return value is WifiManager.startScan's result. A missing permission or a null
     * context is logged and gives false; a null AppContext throws inside the try, which is also
     * caught and gives false.
     */
    public static boolean startWifiScan() {
        boolean result = false;
        try {
            final Context context = AppContext.getContext().getApplicationContext();
            if (context != null) {
                if (context.checkPermission("android.permission.CHANGE_WIFI_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    result = ((WifiManager) context.getSystemService("wifi")).startScan();
                } else {
                    VelveTecLogger.error("Scan wifi error. Details: android.permission.CHANGE_WIFI_STATE was not granted.");
                }
            } else {
                VelveTecLogger.error("Can not scan wifi. Details: null Context");
            }
        } catch (final Exception e) {
            VelveTecLogger.error("Scan wifi error. Details: " + e.getMessage());
        }
        return result;
    }

    public static boolean isWifiEnabled() {
        final WifiManager wifiManager = (WifiManager) AppContext.getSystemServiceSafely("wifi");
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * A missing active network makes network.isConnected() throw inside the try, so that case,
     * like any failure, returns false.
     */
    public static boolean isNetworkConnected() {
        try {
            final ConnectivityManager connManager = (ConnectivityManager) AppContext.getSystemServiceSafely(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo network = connManager.getActiveNetworkInfo();
            return network.isConnected();
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * From Lollipop on, lists only networks whose interface is up, has an address and carries VPN
     * transport. Earlier versions list up interfaces with addresses whose lowercased name is in
     * getDslInterfaceNames(). Names are trimmed and lowercased in both branches.
     */
    public static ArrayList<String> listActiveInterfaces(Context context) {
        ArrayList<String> listNames = new ArrayList<String>();
        if (AndroidVersion.isAtLeastLollipop()) {
            try {

                ConnectivityManager connectivityService = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityService.getAllNetworks();
                // Each network has its own try, so one network that throws is skipped without
                // dropping the rest of the list.
                for (Network network : networks){
                    try {
                        LinkProperties linkProperties = connectivityService.getLinkProperties(network);
                        if (linkProperties.getInterfaceName() == null)
                            continue;
                        NetworkInterface nif = NetworkInterface.getByName(linkProperties.getInterfaceName());
                        if (nif == null)
                            continue;
                        if (nif.isUp() && !nif.getInterfaceAddresses().isEmpty()){
                            NetworkCapabilities network_caps = connectivityService.getNetworkCapabilities(network);
                            // Networks without VPN transport are skipped, so on Lollipop and later
                            // only VPN interfaces are returned.
                            if (!network_caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                                continue;
                            }

                            listNames.add(linkProperties.getInterfaceName().trim().toLowerCase());
                        }
                    } catch (Exception e){
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try
            {
                // The name list is fetched once before the loop rather than per interface.
                final ArrayList<String> dslNames = getDslInterfaceNames();
                for (final NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                {

                    if( nif == null )
                        continue;
                    try{
                        if( !nif.isUp() ){continue;} // Skip if not up
                        if( nif.getInterfaceAddresses().isEmpty() ){continue;} // Skip if empty
                        if( dslNames.contains( nif.getName().trim().toLowerCase() ) ){listNames.add(nif.getName().trim().toLowerCase());}
                    } catch ( Exception ex ){
                        // Ignore
                    }
                }
            }
            catch( SocketException e )
            {
                e.printStackTrace();
            }
        }

        return listNames;
    }

    /**
     * Builds a fresh mutable list on every call, so a caller can modify its copy without affecting
     * others.
     */
    public static ArrayList<String> getDslInterfaceNames(){
        ArrayList<String> dslNames = new ArrayList<String>();
        dslNames.add( "pppoe-dsl" );
        dslNames.add( "pppoa-dsl" );

        dslNames.add( "" );
        dslNames.add( "" );
        dslNames.add( "" );

        return dslNames;
    }

    // #0 : "1" if a VPN (or, before Lollipop, a DSL) interface is up
    // #1 : comma separated names of the interfaces that are up
    // #2 : active interface name
    public static String[] getNetworkState(Context context) {
        // Defaults: flag "0", empty name list and empty active name. A total failure still returns
        // a three-slot array.
        String[] result = new String[3];
        result[0] = "0";
        result[1] = "";
        result[2] = "";

        if (AndroidVersion.isAtLeastLollipop()) {
            try {
                ConnectivityManager connectivityService = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityService.getAllNetworks();
                // Every up interface with an address is appended to slot 1. Slot 0 becomes "1"
                // once any of them carries VPN transport and then stays "1".
                for (Network network : networks){
                    try {
                        LinkProperties linkProperties = connectivityService.getLinkProperties(network);
                        if (linkProperties.getInterfaceName() == null)
                            continue;
                        NetworkInterface nif = NetworkInterface.getByName(linkProperties.getInterfaceName());
                        if (nif == null)
                            continue;

                        if (nif.isUp() &&
                                !nif.getInterfaceAddresses().isEmpty()
                                ){
                            NetworkCapabilities network_caps = connectivityService.getNetworkCapabilities(network);
                            if (network_caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                                    result[0].equals("0")) {
                                result[0] = "1";
                            }

                            // Names are appended with a leading comma, e.g. "wlan0" then "tun0"
                            // builds ",wlan0,tun0"; the first comma is removed after the loop.
                            result[1] = result[1] + "," + linkProperties.getInterfaceName();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Before Lollipop the DSL name list stands in for the VPN transport check.
            final ArrayList<String> dslNames = getDslInterfaceNames();
            try
            {
                for (final NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                {

                    if( nif == null )
                        continue;
                    try{
                        if( !nif.isUp() ){continue;} // Skip if not up
                        if( nif.getInterfaceAddresses().isEmpty() ){continue;} // Skip if empty
                        // Here the raw interface name is compared with the list, without trimming
                        // or lowercasing as listActiveInterfaces does.
                        if( dslNames.contains( nif.getName() ) && result[0].equals("0"))
                            result[0] = "1";
                        result[1] = result[1] + "," + nif.getName();
                    } catch ( Exception ex ){
                        ex.printStackTrace();
                    }
                }
            }
            catch( SocketException ex )
            {
                ex.printStackTrace();
            }

        }

        // Strips only the first comma, turning ",wlan0,tun0" into "wlan0,tun0"; an empty list
        // stays "".
        if (result[1].startsWith(","))
            result[1] = result[1].replaceFirst(",", "");

        // Filled from getActiveInterfaceName, which gives "" before Marshmallow.
        result[2] = getActiveInterfaceName(context);


        return result;
    }

    /**
     * Slot 0 is "1" when a proxy host is found, slot 1 is the host and slot 2 the port. The JVM
     * http.proxyHost property is checked first; from Marshmallow, an empty property falls back to
     * ConnectivityManager.getDefaultProxy().
     */
    public static String[] getProxySettings(final Context context) {
        String[] result = new String[3];
        result[0] = "0";
        result[1] = "";
        result[2] = "";

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        if (TextUtils.isEmpty(proxyHost) && AndroidVersion.isAtLeastMarshmallow()){
            ConnectivityManager cm = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));

            ProxyInfo proxyInfo = cm.getDefaultProxy();
            if (proxyInfo != null) {
                proxyHost = proxyInfo.getHost();
                // The int port is turned into text, e.g. 8080 becomes "8080".
                proxyPort = proxyInfo.getPort() + "";
            }
        }

        // Nulls become empty strings so the array never holds null.
        result[1] = proxyHost != null ? proxyHost : "";
        result[2] = proxyPort != null ? proxyPort : "";

        if (TextUtils.isEmpty(result[1])) {
            result[0] = "0";
        } else
            result[0] = "1";

        // When no host was found the port is cleared too, so a lone port is never reported. For
        // example, a host of null with port "3128" returns {"0","",""}.
        if (result[0].equals("0")) {
            result[1] = "";
            result[2] = "";
        }

        return result;
    }


    /**
     * True only when an active network exists, its type is Wi-Fi and it is connected. Any
     * exception is printed and gives false.
     */
    public static boolean isOnWifi(){

        try {

            final ConnectivityManager cm = (ConnectivityManager) AppContext.getSystemServiceSafely(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if( activeNetwork == null )
                return false;

            if( activeNetwork.getType() != ConnectivityManager.TYPE_WIFI )
                return false;

            // Gee, if we got here, we better be on wifi
            return activeNetwork.isConnected();

        }

        catch( Exception ex )
        {
         ex.printStackTrace();
        }

        return false;
    }

    /**
     * Maps the active connected network to "cellular" or "wifi". Other types such as Ethernet, a
     * disconnected network and any exception give "". A missing active network throws inside the
     * try and ends in the same "" result.
     */
    public static String getActiveConnectionType(final Context context) {
        final int type;
        try {
            final NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (!activeNetwork.isConnected()) {
                return "";
            }
            type = activeNetwork.getType();
        } catch (final Exception ex) {
            ex.printStackTrace();
            return "";
        }

        if (type == ConnectivityManager.TYPE_MOBILE) {
            return "cellular";
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "";
    }

    /**
     * Cuts certificate blocks out of a text chain, each running from the begin marker through the
     * end marker. The loop stops when either marker is no longer found.
     */
    public static List<String> splitCertificates(final String certChain) {
        String tmpChain = certChain;
        final List<String> ret = new ArrayList<String>();
        final String beginMark = "";
        final String endMark = "-----END CERTIFICATE-----";
        int posBegin;

        int posEnd;
        while ((posBegin = tmpChain.indexOf(beginMark)) != -1 && (posEnd = tmpChain.indexOf(endMark)) != -1) {
            final String cert = tmpChain.substring(posBegin, posEnd + endMark.length());
            // String.replace removes every identical copy of the block, so a certificate repeated
            // in the chain is returned once.
            tmpChain = tmpChain.replace(cert, "");
            ret.add(cert);
        }

        return ret;
    }

    /**
     * From API 17 uses the nanosecond clock truncated to milliseconds, e.g. 12,345,678,901 ns
     * gives 12,345 ms. Earlier versions use the millisecond clock; both count from boot, including
     * deep sleep.
     */
    public static long getElapsedRealtimeMillis() {
        if (AndroidVersion.isJellyBeanMr1OrLater()) {
            return TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos());
        } else {
            return SystemClock.elapsedRealtime();
        }
    }

    /**
     * Stores a record under the key name@seq, e.g. name "fix" with seq 3 becomes "fix@3". An
     * existing record for that key is reused and its fields overwritten. The LinkedHashMap keeps
     * the field order name, seq, time.
     */
    public static void recordTimestampWithSeq(final Map<String, Map<String, Object>> results, final String name, final int seq, final long timestamp) {
        final String key = name + "@" + seq;
        Map<String, Object> mapTimestamp = results.get(key);
        if (mapTimestamp == null) {
            mapTimestamp = new LinkedHashMap<String, Object>();
        }
        mapTimestamp.put("name", key);
        mapTimestamp.put("seq", seq);
        // A timestamp of zero or less is stored as an empty string instead of a number.
        mapTimestamp.put("", (timestamp > 0) ? timestamp : "");

        // The put is needed for a new record; for an existing one it stores the same map object
        // again.
        results.put(key, mapTimestamp);
    }

    /**
     * Same as recordTimestampWithSeq, but keyed by the plain name with no seq field.
     */
    public static void recordTimestamp(final Map<String, Map<String, Object>> results, final String name, final long timestamp) {
        Map<String, Object> mapTimestamp = results.get(name);
        if (mapTimestamp == null) {
            mapTimestamp = new LinkedHashMap<String, Object>();
        }
        mapTimestamp.put("name", name);
        mapTimestamp.put("", (timestamp > 0) ? timestamp : "");

        results.put(name, mapTimestamp);
    }

    /**
     * Records the current boot-relative milliseconds under name and returns the same value. The
     * caller can then compute durations against it without a second clock read.
     */
    public static long recordElapsedSinceNow(final Map<String, Map<String, Object>> results, final String name) {
        final long timestamp = DeviceInfo.getElapsedRealtimeMillis();

        DeviceInfo.recordTimestamp(results, name, timestamp);

        return timestamp;
    }

    /**
     * isFromMockProvider exists only from JELLY_BEAN_MR2, so earlier versions return false. The
     * method scans every fix of every set and stops at the first mock-provider location; null
     * sets, fixes and locations are skipped.
     */
    public static boolean hasMockLocationInSets(final Map<String, SortedFixSet> locationSet) {
        if (AndroidVersion.isAtLeastJellyBeanMr2()) {
            if (locationSet == null) {
                return false;
            }
            for (final SortedFixSet locations : locationSet.values()) {
                if (locations != null) {
                    final Iterator<LocationFix> iterator = locations.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            final LocationFix fix = iterator.next();
                            if (fix != null) {
                                Location location = fix.getLocation();
                                if (location != null && location.isFromMockProvider()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when no record exists for name. Otherwise it casts the stored time field to Long,
     * so the record must have been written with a positive timestamp.
     */
    public static long getRecordedTime(final Map<String, Map<String, Object>> results, final String name) {
        Map<String, Object> mapTimestamp = results.get(name);
        if (mapTimestamp == null) {
            return 0;
        }
        return (Long) mapTimestamp.get("");
    }

    /**
     * The same check as hasMockLocationInSets, applied to a flat map of locations.
     */
    public static boolean hasMockLocationInMap(final Map<String, Location> locationSet) {
        if (AndroidVersion.isAtLeastJellyBeanMr2()) {
            if (locationSet == null) {
                return false;
            }
            for (final Location loc : locationSet.values()) {
                if (loc != null && loc.isFromMockProvider()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * From Marshmallow reads the interface name of getActiveNetwork(); earlier versions log a
     * warning and return "". Any exception, such as no active network, is swallowed and leaves the
     * empty default.
     */
    public static String getActiveInterfaceName(Context context){
        String interfaceName = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (AndroidVersion.isAtLeastMarshmallow()) {
                LinkProperties linkProperties = cm.getLinkProperties(cm.getActiveNetwork());
                interfaceName = linkProperties.getInterfaceName();
            } else {
                VelveTecLogger.warn("Not support getting active network with Android below 23");
            }
        } catch (Exception ex){
            // Ignore
        }

        return interfaceName;
    }

    /**
     * Prefixes every package name with delim, then drops the first character. With "," and
     * packages a and b the text goes from ",a,b" to "a,b".
     */
    public static String joinPackageNames(String delim){

        // Scan the existing applications
        final PackageManager packageManager = AppContext.getContext().getPackageManager();
        final List<ApplicationInfo> thePackages = packageManager.getInstalledApplications( PackageManager.GET_META_DATA);
        StringBuilder sb = new StringBuilder();

        for ( final ApplicationInfo appInfo : thePackages ){
            sb.append(delim).append(appInfo.packageName);

        }

        return sb.toString().substring(1);
    }

    /**
     * Walks every installed package. It always records in getNames() the packages whose requested
     * permissions mention mock locations. When device_id_pref is "ALL" or "SYSTEM", it also adds
     * one ClientSettings record per package to getEntries(), filtered by region_pref and
     * has_region_pref and optionally carrying installer and signing-certificate data.
     */
    public static ScanResults getMockLocationApps(final String device_id_pref, final boolean collect_all_app_info, final String region_pref, final boolean has_region_pref, final boolean include_signature) {

        // Scan the existing applications
        final ScanResults results = new ScanResults();

        // Details are collected for ALL or SYSTEM, unless a required permission filter is empty
        final boolean scan_all_packages = ("ALL".equalsIgnoreCase(device_id_pref) || "SYSTEM".equalsIgnoreCase(device_id_pref))
                && !(TextUtils.isEmpty(region_pref) && has_region_pref);

        // Obtain the system only flag
        final boolean system_only = "SYSTEM".equalsIgnoreCase(device_id_pref);

        final PackageManager pm = AppContext.getContext().getPackageManager();
        // Requested permissions are always fetched because both the mock check and the region
        // filter need them; signing data is added only when asked for.
        int packages_flags = PackageManager.GET_PERMISSIONS;
        if (include_signature) {
            // Pie and later fetch signing certificates, read later via signingInfo; older versions
            // use the legacy signatures field.
            packages_flags |= AndroidVersion.isAtLeastPie() ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        }
        final List<PackageInfo> packinfos = pm.getInstalledPackages(packages_flags);


        for ( final PackageInfo info : packinfos ) {

            // Does the app request a mock location permission
            final ApplicationInfo appInfo = info.applicationInfo;

            final String[] requestedPermissions = info.requestedPermissions;
            if( requestedPermissions != null ) {

                for (final String permission : requestedPermissions) {
                    // A substring match, so any permission whose name contains either text counts.
                    // The break adds each package at most once.
                    if (permission.contains("ALLOW_MOCK_LOCATIONS") || permission.contains("ACCESS_MOCK_LOCATION")) {
                        results.getNames().add(info.packageName);
                        break;
                    }
                }
            }

            // Do we want to track the details
            if( !scan_all_packages )
                continue;

            // Are we a system app
            final boolean is_system_app = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);

            // Do we only want system apps?
            if( system_only && !is_system_app )
                continue;


            // A fresh record is built for each package. The setters receive, in turn: matched
            // permissions, package name, "system" or "user", installer, digest algorithm and
            // certificate digest.
            final ClientSettings clientSettings = new ClientSettings();
            if (!TextUtils.isEmpty(region_pref)) {
                final StringBuilder sb = new StringBuilder();
                int count = 0;

                final Set<String> permissionSet = new HashSet<>();
                // The filter is split on commas without trimming, so entries must match permission
                // names exactly; " android.permission.CAMERA" would not match.
                Collections.addAll(permissionSet, region_pref.split(","));

                if (requestedPermissions != null) {
                    for (final String permission : requestedPermissions) {
                        // Matches keep the app's requested order. For region_pref "A,B" and
                        // requested B, C, A the text is "B,A".
                        if (permissionSet.contains(permission)) {
                            if (count > 0) sb.append(",");
                            sb.append(permission);
                            count++;
                            // Stops once every filter permission has been found, since no further
                            // match is possible.
                            if (count == permissionSet.size()) break;
                        }
                    }
                }

                // Make sure we have a positive count
                if( has_region_pref && count == 0 )
                    continue;

                // Only set when region_pref is non-empty; otherwise the region stays at the
                // ClientSettings default.
                clientSettings.setRegion(sb.toString());
            }


            clientSettings.setDeviceId(appInfo.packageName);

            clientSettings.setLicenseKey(is_system_app ? "system" : "user");

            // The installer package is looked up only when full app info is requested, and set
            // only when the platform knows one.
            if (collect_all_app_info) {
                final String installer = pm.getInstallerPackageName(appInfo.packageName);
                if (installer != null) {
                    clientSettings.setAccountName(installer);
                }
            }

            if (include_signature) {
                InputStream inputStream = null;
                try {
                    // Only the first signer is used, mirroring getApkSignature.
                    final Signature[] signatures = AndroidVersion.isAtLeastPie() ? info.signingInfo.getApkContentsSigners() : info.signatures;
                    final byte[] certBytes = signatures[0].toByteArray();
                    inputStream = new ByteArrayInputStream(certBytes);
                    final CertificateFactory cf = CertificateFactory.getInstance("");
                    final X509Certificate cert = (X509Certificate) cf.generateCertificate(inputStream);

                    // The algorithm name is cut the same way as in getApkSignature, e.g.
                    // "SHA256withRSA" becomes "SHA256".
                    final String algorithm = cert.getSigAlgName().toLowerCase().split("with")[0].toUpperCase();
                    final String certificate = HexUtil.toColonHex(MessageDigest.getInstance(algorithm).digest(cert.getEncoded()), false);
                    clientSettings.setTimeZone(algorithm);
                    clientSettings.setServiceUrl(certificate);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The byte stream is closed in finally so it is released whether or not
                    // parsing succeeded.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The record is added even when the signature step threw; the two signature fields are
            // then left unset.
            results.getEntries().add(clientSettings);
        }

        return results;
    }

    /**
     * Registering for the USB state action returns the current sticky intent at once, if the
     * platform has one, and its "connected" extra gives the answer. A missing intent or extras
     * gives false. A non-null receiver stays registered and receives later updates.
     */
    public static boolean isUsbConnected(BroadcastReceiver receiver){
        final Intent intentBattery = AppContext.getContext().registerReceiver(receiver, new IntentFilter("android.hardware.usb.action.USB_STATE"));

        if( intentBattery != null && intentBattery.getExtras() != null)
            return intentBattery.getExtras().getBoolean("connected");
        return false;
    }



    /**
     * Returns a given receiver unchanged. Otherwise it builds one that records the USB state and
     * unregisters itself after its first delivery.
     */
    public static BroadcastReceiver wrapUsbReceiver(final BroadcastReceiver receiver) {
        if (receiver != null) {
            return receiver;
        }

        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context ctx, final Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                // The OR makes the flag sticky: once any delivery reports connected, later false
                // reports do not clear it.
                LocationXmlBuilder.usbConnected = LocationXmlBuilder.usbConnected || intent.getExtras().getBoolean("connected");

                try {
                    // Unregistering after the first delivery limits the receiver to one update.
                    // The exception is ignored, for example when it was never registered on this
                    // context.
                    ctx.unregisterReceiver(this);
                } catch (final Exception ignored) { }
            }
        };
    }

    /**
     * From API 17 reads Settings.Global, and earlier Settings.Secure. A missing setting defaults
     * to 0, so only a stored value of 1 gives true.
     */
    public static boolean isAdbEnabled() {
        if (AndroidVersion.isJellyBeanMr1OrLater())
            return Settings.Secure.getInt(AppContext.getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        else
            return Settings.Secure.getInt(AppContext.getContext().getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1;
    }

    /**
     * A JSONException is only printed, and the fields put before it are still returned as the JSON
     * text.
     */
    public static String getBuildInfoJson() {
        final JSONObject buildObj = new JSONObject();

        try {
            buildObj.put("board", Build.BOARD);
            buildObj.put("bootloader", Build.BOOTLOADER);
            buildObj.put("brand", Build.BRAND);
            buildObj.put("device", Build.DEVICE);
            buildObj.put("fingerprint", Build.FINGERPRINT);
            buildObj.put("hardware", Build.HARDWARE);
            buildObj.put("manufacturer", Build.MANUFACTURER);
            buildObj.put("model", Build.MODEL);
            buildObj.put("product", Build.PRODUCT);

            buildObj.put("tags", Build.TAGS);

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return buildObj.toString();
    }

    public static String getBuildFingerprintString() {
        return String.format("", Build.FINGERPRINT, Build.BOARD, Build.BOOTLOADER, Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS);
    }

    /**
     * Linear search over the Error values. An unknown code returns Error.NONE rather than null.
     */
    public static Error getErrorByCode(int code) {
        for (Error error : Error.values()) {
            if (error.getCode() == code) {
                return error;
            }
        }
        return Error.NONE;
    }

    /**
     * Always throws, so a call ends the caller's current path.
     */
    public static void throwPermissionNotGranted() throws PermissionNotGrantedException {
        throw new PermissionNotGrantedException(Error.PERMISSIONS_NOT_GRANTED, Error.PERMISSIONS_NOT_GRANTED.getMessage());
    }

    /**
     * Before Marshmallow, permissions are granted at install time, so true is returned without
     * checking. From Marshmallow, both fine and coarse location must be granted.
     */
    public static boolean hasLocationPermissions(Context ctx) {
        if (!AndroidVersion.isAtLeastMarshmallow()) {
            return true;
        }

        return ctx.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
                ctx.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Background location is a separate permission only from Q; earlier versions return true.
     */
    public static boolean hasBackgroundLocationPermission(Context ctx) {
        if (!AndroidVersion.isAtLeastQ()) {
            return true;
        }

        return ctx.checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike getDeviceModel, no capitalizing and no repeat check, so "acme" with model "acme X1"
     * gives "acme acme X1".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPrimaryValue() {
        byte[] buffe = {
        };

        // Returns whatever ApiCrypter.decryptBase64Static produces for the embedded byte array.
        return ApiCrypter.decryptBase64Static(buffe);
    }

    public static String getSecondaryValue() {
        byte[] buffeSecondary = {
        };

        return ApiCrypter.decryptBase64Static(buffeSecondary);
    }

    /**
     * The order is fixed: primary value in slot 0, secondary in slot 1.
     */
    public static String[] getValuePair() {
        return new String[]{
                getPrimaryValue(),
                getSecondaryValue(),
        };
    }

    /**
     * Tries the JVM property first, then runs getprop and keeps the first output line, trimmed. An
     * empty or missing line gives "", and a failed command leaves the "" default.
     */
    public static String getAdbTcpPort() {
        String PROPERTY_NAME = "service.adb.tcp.port";
        String result = System.getProperty(PROPERTY_NAME, "");
        if (TextUtils.isEmpty(result)) {
            try {
                // Only the first line is read; the process is not waited on.
                Process p = Runtime.getRuntime().exec("getprop " + PROPERTY_NAME);
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                result = reader.readLine();
                try {
                    reader.close();
                } catch (Exception e) {
                    // Ignore
                }
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                } else {
                    result = "";
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        return result;
    }

    public static boolean hasShellProcessNamed(List<ConnectionScanner.Connection> connections, String name) {
        for (ConnectionScanner.Connection connection : connections) {
            String pName = connection.getProcessName();
            if (pName != null && pName.trim().equalsIgnoreCase("com.android.shell")) {
                String localAddress = connection.getLocalEndpoint();
                if (localAddress != null) {
                    String[] parts = localAddress.split(":");
                    if (parts.length > 1) {
                        String port = parts[parts.length - 1];
                        if (port.trim().equalsIgnoreCase(name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries three sources in turn: the JVM property, the getprop command, then
     * android.os.SystemProperties.get by reflection. Each later source runs only when the value is
     * still empty. True only when the trimmed value is "1"; anything else, including no value,
     * gives false.
     */
    public static boolean isSelinuxEnforcing() {
        String PROPERTY_NAME = "ro.build.selinux";
        String result = System.getProperty(PROPERTY_NAME);
        if (TextUtils.isEmpty(result)) {
            try {
                Process p = Runtime.getRuntime().exec("getprop " + PROPERTY_NAME);
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                result = reader.readLine();
                try {
                    reader.close();
                } catch (Exception e) {
                    // Ignore
                }
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                } else {
                    result = "";
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        if (TextUtils.isEmpty(result)) {
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getMethod("get", String.class);
                // get(String) is static, so null is passed as the receiver.
                result = (String) getMethod.invoke(null, PROPERTY_NAME);
            } catch (Exception e) {
                // Ignore
            }
        }
        return (result != null && result.trim().equals("1"));
    }

    public static String getDnsServers(Context ctx) {
        try {
            Context appCtx = ctx.getApplicationContext();
            if (appCtx != null) {
                WifiManager wm = (WifiManager) appCtx.getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcpInfo = wm.getDhcpInfo();
                if (dhcpInfo != null) {
                    return intToIpAddress(dhcpInfo.dns1) + ", " + intToIpAddress(dhcpInfo.dns2);
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String intToIpAddress(int ipInt) {
        return "" + (ipInt & 0xFF)
                + "." + ((ipInt >> 8) & 0xFF)
                + "." + ((ipInt >> 16) & 0xFF)
                + "." + ((ipInt >> 24) & 0xFF);
    }

    /**
     * Checks only whether the manifest declares PACKAGE_USAGE_STATS, not whether usage access was
     * granted; hasUsageAccess checks the grant.
     */
    public static boolean hasUsageStatsPermission(final Context context) {
        final PackageManager manager = context.getPackageManager();
        AndroidVersion.isAtLeastMarshmallow();
        final String permissionChecked = "android.permission.PACKAGE_USAGE_STATS";
        int flag = PackageManager.GET_PERMISSIONS;
        boolean result = false;

        try {
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), flag);
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permissionChecked.equalsIgnoreCase(permission)) {
                        result = true;
                        break;
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            VelveTecLogger.error("Can not check AppUsages permission added. Details: " + e.getMessage());
        }

        return result;
    }

    public static boolean openUsageAccessSettings(final Context context) {
        if (AndroidVersion.isAtLeastLollipop()) {

            final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        } else {
            VelveTecLogger.info("Only support show app usage settings from Lollipop");
        }
        return false;
    }

    /**
     * Usage access is an app-op the user grants in settings, so the check goes through
     * AppOpsManager instead of a permission check. Only MODE_ALLOWED counts, and before Lollipop
     * MR1 the result is false.
     */
    public static boolean hasUsageAccess(Context context) {
        if (AndroidVersion.isAtLeastLollipopMr1()) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            final int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }

        return false;
    }

    /**
     * Returns a comma-joined list of packages used within the last interval seconds, from usage
     * stats aggregated over that window. Without usage access or before Lollipop MR1 the result is
     * "".
     */
    public static String getRecentAppsList(Context context, final int interval) {
        final StringBuilder sb = new StringBuilder();
        String result = "";

        if (AndroidVersion.isAtLeastLollipopMr1()) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Calendar calendar = Calendar.getInstance();

            long endTime = calendar.getTimeInMillis();
            calendar.add(Calendar.SECOND, -interval);
            long beginTime = calendar.getTimeInMillis();

            // interval is in seconds and converted to milliseconds in long arithmetic, e.g. 3600
            // becomes 3,600,000.
            long beforeTimestamp = interval * 1000L;

            // Clamp to Long.MAX_VALUE
            if (beforeTimestamp >= Long.MAX_VALUE) {
                beforeTimestamp = Long.MAX_VALUE;
            }

            // get the usage stats of the interval
            final Map<String, UsageStats> applicationStat = mUsageStatsManager.queryAndAggregateUsageStats(beginTime, endTime);

            if (applicationStat != null) {
                final Set<Map.Entry<String, UsageStats>> entries = applicationStat.entrySet();
                if (entries != null) {

                    for (final Map.Entry<String, UsageStats> map : entries) {
                        // Example: with interval 3600, an app last used 600,000 ms ago is
                        // included, and one last used 4,000,000 ms ago is not.
                        if (endTime - map.getValue().getLastTimeUsed() < beforeTimestamp)
                            sb.append(",").append(map.getKey());
                    }

                    result = sb.toString();

                    // Names are written with a leading comma, which is removed here so ",a,b"
                    // becomes "a,b".
                    if (result.startsWith(","))
                        result = result.replaceFirst(",", "");

                }
            }
        }

        return result;
    }

    /**
     * Only SUCCESS counts; states such as update required or disabled give false.
     */
    public static boolean isGooglePlayServicesAvailable(final Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Decodes with the platform default charset.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * Before JELLY_BEAN_MR2 returns false without checking. The permission test uses
     * hasAllPermissions, so it looks at manifest declarations. A missing manager or adapter also
     * gives false.
     */
    public static boolean isBluetoothEnabled(final Context context) {
        if (!AndroidVersion.isAtLeastJellyBeanMr2()) {
            return false;
        }

        if (!DeviceInfo.hasAllPermissions(context, new String[] {
                "android.permission.BLUETOOTH",
                "android.permission.BLUETOOTH_ADMIN"
        })) {
            VelveTecLogger.warn("Not found BLUETOOTH and BLUETOOTH_ADMIN permissions");
            return false;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }

        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    // #0 : debugSignature
    // #1 : debuggable
    // #2 : debugMode
    public static String[] getDebugSignatureInfo(final Context context) {
        // Slot 0 says whether a signing certificate's issuer matches the debug markers, slot 1
        // whether the app is marked debuggable, and slot 2 whether a debugger is attached. Each
        // slot is "1" or "0"; slot 0 stays "" if the signatures cannot be read.
        final String[] result = new String[] {"", "", ""};
        final String issuerToSeek[] = new String[]{"CN=Android Debug", "O=Android", ""};

        try {
            final Signature[] sigsOfApk = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            final CertificateFactory certFactory = CertificateFactory.getInstance("");

            boolean matched = false;
            int i = 0;
            // Checks each signing certificate's issuer, lowercased, against all three fragments,
            // and stops at the first match.
            for (final Signature sig : sigsOfApk) {
                final InputStream stream = new ByteArrayInputStream(sig.toByteArray());
                final X509Certificate cert = (X509Certificate) certFactory.generateCertificate(stream);
                final String name = cert.getIssuerDN().getName();
                if (name != null) {
                    final String nameLowercase = name.toLowerCase();

                    if (nameLowercase.contains(issuerToSeek[0].toLowerCase()) &&
                            nameLowercase.contains(issuerToSeek[1].toLowerCase()) &&
                            nameLowercase.contains(issuerToSeek[2].toLowerCase())) {
                        matched = true;
                    }
                }

                // i stays 0, so slot 0 is rewritten on every pass. It ends "1" after a match, or
                // "0" from the last certificate checked.
                result[i] = matched ? "1" : "0";
                if (matched) {
                    break;
                }
            }

        } catch (Exception e) {
            VelveTecLogger.warn("Can not get debug signature. Details: " + e.getMessage());
        }

        // Set by the debuggable manifest attribute of this app.
        final boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        result[1] = isDebuggable ? "1" : "0";

        // Reflects this moment only; a debugger attached later is not seen.
        final boolean isDebugMode = Debug.isDebuggerConnected();
        result[2] = isDebugMode ? "1" : "0";

        return result;
    }

    /**
     * Checks manifest declarations, not runtime grants. It returns false when nothing is declared
     * or the package lookup fails. An empty permissions argument gives true once at least one
     * permission is declared, since containsAll of an empty list is true.
     */
    public static boolean hasAllPermissions(final Context context, final String[] permissions) {
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = info != null ? info.requestedPermissions : null;
            if (declaredPermissions == null) {
                return false;
            }
            if (declaredPermissions.length <= 0) {
                return false;
            }
            return new ArrayList<String>(Arrays.asList(declaredPermissions)).containsAll(Arrays.asList(permissions));
        } catch (final PackageManager.NameNotFoundException ex) {
            VelveTecLogger.exception("NameNotFoundException occur. Details: " + ex.getMessage());
        }

        return false;
    }

    /**
     * The key bytes use the platform default charset and the message uses UTF-8. The output is hex
     * text from HexUtil.toHexString, and any failure is logged and returns "".
     */
    public static String hmacSha256(String secretKey, String message) {
        String hash = "";
        final String hashingAlgorithm = "HmacSHA256";

        try {
            Mac sha256_HMAC = Mac.getInstance(hashingAlgorithm);
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), hashingAlgorithm);

            sha256_HMAC.init(secret_key);

            byte[] bytes = sha256_HMAC.doFinal(message.getBytes("UTF-8"));

            hash = HexUtil.toHexString(bytes);

        } catch (Exception e) {
            VelveTecLogger.error("Can not generate hmac. Details: " + e.getMessage());
        }
        return hash;
    }

    // #0 id
    // #1 version code
    // #2 version name
    public static String[] getAppVersionInfo(final Context context) {
        // Slot 0 is the package name, slot 1 the version code and slot 2 the version name. The
        // version slots stay "" when package info cannot be read.
        final String[] result = new String[] {"", "", ""};
        final Context ctx = context.getApplicationContext();
        result[0] = ctx.getPackageName() + "";

        PackageInfo pInfo = null;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(result[0], PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            VelveTecLogger.warn("Can not get application info. Details: " + e.getMessage());
        }

        if (pInfo != null) {
            result[1] = pInfo.versionCode + "";
            // String concatenation turns a null version name into the text "null".
            result[2] = pInfo.versionName + "";
        }

        return result;
    }

    /**
     * separator is a regular expression, as in String.split. Trailing empty pieces are dropped and
     * the input is trimmed first. Example: " a,b, " gives {"a","b"}; null gives an empty array.
     */
    public static String[] splitString(final String input, final String separator) {
        if (input != null) {
            return input.trim().split(separator);
        }
        return new String[0];
    }

    /**
     * Paths are relative to external storage. Each trimmed path is checked with fileExistsViaLs,
     * and any exception from that check falls back to File.exists. The returned list holds the
     * trimmed relative paths that exist, in input order.
     */
    public static List<String> filterExistingFiles(final String[] filePath) {
        final List<String> result = new LinkedList<String>();
        final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(filePath != null && filePath.length > 0) {

            for(final String path : filePath){
                final String pathTrimmed = path.trim();
                final String fullPath = SDCARD_PATH + '/' + pathTrimmed;

                try {
                    if(fileExistsViaLs(fullPath)){
                        result.add(pathTrimmed);
                    }
                } catch (final Exception ex) {

                    final File file = new File(fullPath);

                    if(file.exists()){
                        result.add(pathTrimmed);
                    }

                }

            }
        }

        return result;
    }

    private static boolean fileExistsViaLs(final String filePath) throws Exception {
        final String cmd = "";

        // A leading slash is dropped before the path is appended to the command.
        String pathArgument = filePath.startsWith("/") ? filePath.substring(1) : filePath;

        final Process process = Runtime.getRuntime().exec(cmd + pathArgument);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Only the first output line is read and interpreted; waitFor then lets the command finish
        // before the reader is closed.
        final String line1 = reader.readLine();
        process.waitFor();
        reader.close();
        boolean exists;

        // A "total" header or a permission-denied message counts as existing, and a "No such file
        // or directory" message as missing. Any other output throws, and no output makes line1
        // null, which also throws; both send the caller to its File.exists fallback.
        if(line1.startsWith("total") || line1.endsWith("Permission denied")){
            exists = true;
        } else if(line1.contains("No such file or directory")){
            exists = false;
        } else {
            throw new Exception("Unexpected case when checking file existence by ls command");
        }

        return exists;
    }

    /**
     * Feature names are trimmed and mapped to "1" or "0". Names that are equal after trimming
     * share one key, so the last one wins.
     */
    public static Map<String, String> getFeatureMap(final Context context, final String[] features) {
        final Map<String, String> featureMap = new HashMap<String, String>();
        for (String feature : features) {
            feature = feature.trim();
            featureMap.put(feature, context.getPackageManager().hasSystemFeature(feature) ? "1" : "0");
        }
        return featureMap;
    }

    /**
     * Each PEM text is parsed on its own. One that fails is logged and skipped, so the result can
     * be shorter than the input; null or empty input gives an empty list.
     */
    public static List<X509Certificate> parseCertificates(final List<String> certPemChain) {
        final List<X509Certificate> certChain = new ArrayList<X509Certificate>();

        if (certPemChain != null && certPemChain.size() > 0) {
            for (final String currentPemCert : certPemChain) {
                try {
                    final InputStream stream = new ByteArrayInputStream(currentPemCert.getBytes());
                    final CertificateFactory certFactory = CertificateFactory.getInstance("");
                    final X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(stream);

                    certChain.add(x509Cert);
                } catch (CertificateException ex) {
                    VelveTecLogger.logException(ex, "Couldn't generate certificate from a stream. Details: {0}.", ex.getMessage());
                }
            }
        }

        return certChain;
    }

    // Dignostic
    public static String describeLocation(final Location location, final long contextTime) {
        // Builds ten semicolon-separated fields: provider, accuracy, altitude, bearing, latitude,
        // longitude, speed, contextTime, elapsed nanos and a mock flag.
        String message = "";

        message += location.getProvider() + ";";
        message += location.getAccuracy() + ";";
        message += location.getAltitude() + ";";
        message += location.getBearing() + ";";
        message += location.getLatitude() + ";";
        message += location.getLongitude() + ";";
        message += location.getSpeed() + ";";
        message += contextTime + ";";
        // Before API 17 the elapsed-nanos field is written as 0.
        message += (AndroidVersion.isJellyBeanMr1OrLater() ? location.getElapsedRealtimeNanos() : 0) + ";";
        // The last field has no trailing semicolon; it is "0" before JELLY_BEAN_MR2 and "1" only
        // for a mock-provider fix.
        message += (AndroidVersion.isAtLeastJellyBeanMr2() ? location.isFromMockProvider() : false) ? "1" : "0";

        return message;
    }

    /**
     * Returns the list itself when it is shorter than lastItemCount. Otherwise it returns a
     * subList view backed by it, so changes to the original show through. Example: five items with
     * a count of 3 give the view of indices 2 to 4.
     */
    public static List<String> getLastItems(final List<String> items, final int lastItemCount) {
        if (items.size() < lastItemCount) {
            return items;
        }

        return items.subList(items.size() - lastItemCount, items.size());
    }
}
