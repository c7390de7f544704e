/*
 * Runs a series of numbered device checks and gathers their findings into a map keyed by check id.
 * collectResults rebuilds the shared searchPaths set from PATH, extraPaths and comma-separated
 * paths in the response, and reads a comma-separated list of check ids to skip. It then runs each
 * remaining check in a fixed order and keeps only checks with a non-empty first entry. Each check
 * registers its id in BaseVelveTecClient.sessionKeys and, after each hit, stores its joined
 * findings so far in sessionValues; appendResult builds those colon-joined strings. Checks 7, 8
 * and 9 read searchPaths, so collectResults must reset it before they run, and separate public
 * helpers report mock location, developer settings and external-storage directories.
 */
package com.velvetec.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.velvetec.client.BaseVelveTecClient;
import com.velvetec.client.GeoResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static state and static methods; searchPaths is shared by every call, so concurrent
 * calls to collectResults would reset and read the same set.
 */
public class RootDetector {
    /**
     * File name that checks 7 and 8 append to each search path.
     */
    private final static String binaryName = DeviceInfo
            .bytesToString(new byte[]{});
    /**
     * Comma-separated names that check 1 uses when no response is given.
     */
    public final static String defaultPathList = DeviceInfo
            .bytesToString(new byte[]{});

    /**
     * Added after the PATH entries on every reset; it is not final, so it can be reassigned before
     * collectResults runs.
     */
    private static String[] extraPaths = new String[]{};

    /**
     * Seed names for check 9, merged ahead of any configured names.
     */
    private final static String[] defaultProcesses = new String[]{};

    static {
        // built once and never read
        String[] reservedPaths = new String[]{DeviceInfo.bytesToString(new byte[]{})};
    }

    /**
     * LinkedHashSet keeps insertion order and drops duplicates once entries are normalised, so
     * "/system/bin" and "/system/bin/" become one entry.
     */
    private static Set<String> searchPaths = new LinkedHashSet<String>();

    private static void addPath(String path) {
        // A trailing separator lets callers build a file path by plain concatenation, as in path +
        // binaryName.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        searchPaths.add(path);
    }

    private static void addPaths(String[] paths) {
        for (String path : paths) {
            // Null elements are skipped, and entries are trimmed before normalising, so " /sbin"
            // becomes "/sbin/".
            if (path != null) {
                addPath(path.trim());
            }
        }
    }

    private static void resetSearchPaths() {
        // Clearing first stops paths from an earlier response from carrying into this call; PATH
        // is split on the platform path separator.
        searchPaths.clear();
        addPaths(System.getenv("PATH").split(File.pathSeparator));
        addPaths(extraPaths);
    }

    /**
     * @param response
     * @return A map key value pair for the detected root results
     */
    public static Map<String, String[]> collectResults(GeoResponse response) {
        // Must run before checks 7, 8 and 9, which iterate searchPaths.
        resetSearchPaths();

        String customPaths = null;
        Set<String> detectorSkipper = new HashSet<String>();
        if (response != null) {
            // The response's getCustomerName value is read as a comma-separated list of extra
            // search paths.
            customPaths = response.getCustomerName();
            if ((customPaths != null) && !customPaths.trim().isEmpty()) {
                // A failure here is logged and the collection goes on with the paths gathered so
                // far.
                try {
                    addPaths(customPaths.split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                    VelveTecLogger
                            .warn("Can not extend the path from Configuration Service. Details: "
                                    + e.toString());
                }
            }

            // ids of the checks to skip
            String skipIds = response.getPackageName();
            // Ids are trimmed and blanks dropped, so " 2, ,7" skips checks 2 and 7; matching is
            // exact, so "07" skips nothing.
            if (skipIds != null) {
                for (String skipId : skipIds.trim().split(",")) {
                    if (skipId != null) {
                        if (!TextUtils.isEmpty(skipId.trim())) {
                            detectorSkipper.add(skipId.trim());
                        }
                    }
                }
            }
        }

        // LinkedHashMap makes the map iterate in the order the checks ran.
        Map<String, String[]> results = new LinkedHashMap<String, String[]>();
        String[] result;

        // A skipped check is not run at all, so its id is never added to sessionKeys either.
        if (!detectorSkipper.contains("1")) {
            result = checkProcessNames(response);
            // An empty first entry means no hit, and such checks are left out of the map.
            if (!TextUtils.isEmpty(result[0])) {
                results.put("1", result);
            }
        }

        if (!detectorSkipper.contains("2")) {
            result = checkInstalledPackages();
            if (!TextUtils.isEmpty(result[0])) {
                results.put("2", result);
            }
        }

        if (!detectorSkipper.contains("3")) {
            // Check 3 yields a boolean, mapped to a pair of empty strings when true and null when
            // false.
            result = checkReserved() ? new String[]{"", ""} : null;
            if (result != null) {
                results.put("3", result);
            }
        }

        if (!detectorSkipper.contains("4")) {
            result = checkBrand();
            if (!TextUtils.isEmpty(result[0])) {
                results.put("4", result);
            }
        }

        if (!detectorSkipper.contains("5")) {
            result = checkBuildProperties();
            if (!TextUtils.isEmpty(result[0])) {
                results.put("5", result);
            }
        }

        if (!detectorSkipper.contains("7")) {
            result = checkBinaryPaths();
            if (!TextUtils.isEmpty(result[0])) {
                results.put("7", result);
            }
        }

        if (!detectorSkipper.contains("8")) {
            result = checkBinaryListing();
            if (!TextUtils.isEmpty(result[0])) {
                results.put("8", result);
            }
        }

        if (!detectorSkipper.contains("9")) {
            result = checkRootProcesses(response);
            if (!TextUtils.isEmpty(result[0])) {
                results.put("9", result);
            }
        }

        if (!detectorSkipper.contains("10")) {
            result = checkStackTrace();
            if (!TextUtils.isEmpty(result[0])) {
                results.put("10", result);
            }
        }

        if (!detectorSkipper.contains("11")) {
            result = checkConfiguredMarkers(response);
            if (!TextUtils.isEmpty(result[0])) {
                results.put("11", result);
            }
        }

        return results;
    }

    private static String[] checkProcessNames(GeoResponse response) {
        String keyId = "1";

        // The id is registered even when nothing is found, while sessionValues only gets an entry
        // on a hit.
        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "1.");

        String[] result = new String[]{"", ""};

        // names from the configuration service, or the default list
        String[] processNames = response != null ? response.getCustomerId()
                .split(",") : defaultPathList.split(",");
        // Both sides are lowercased, so the substring match ignores case.
        String buildFingerprint = DeviceInfo.getBuildFingerprintString()
                .toLowerCase();

        int length = processNames.length;
        String processName;

        for (int i = 0; i < length; ++i) {
            if (!TextUtils.isEmpty(processName = processNames[i].trim())) {
                if (buildFingerprint.contains(processName.toLowerCase())) {
                    appendResult(result, processName, "");
                    // The stored value is overwritten after each hit, so it ends up holding all
                    // hits joined.
                    BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                }
            }
        }
        return result;
    }

    private static String[] checkInstalledPackages() {
        String keyId = "2";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "2.");

        String[] result = new String[]{"", ""};

        PackageManager pm = AppContext.getContext().getPackageManager();
        ApplicationInfo packageInfo;
        // Flag 0 lists packages without extra details; each one is looked up again below for its
        // ApplicationInfo.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        String[] packNames = new String[]{
            DeviceInfo.bytesToString(new byte[]{}),
                DeviceInfo.bytesToString(new byte[]{}),
                DeviceInfo.bytesToString(new byte[]{}),
                DeviceInfo.bytesToString(new byte[]{}),
                DeviceInfo.bytesToString(new byte[]{}),
                DeviceInfo.bytesToString(new byte[]{}),
                DeviceInfo.bytesToString(new byte[]{}),

        };
        for (PackageInfo pi : packs) {
            try {
                packageInfo = pm.getApplicationInfo(pi.packageName,
                        PackageManager.GET_META_DATA);

                // loop through all the package namespaces defined above
                for (String pattern : packNames) {
                    // Substring containment, so a package matches any pattern found anywhere in
                    // its name, and one package can add several patterns.
                    if (packageInfo.packageName.contains(pattern)) {
                        appendResult(result, pattern, "");
                        BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // reserved check, always reports false
    private static boolean checkReserved() {
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "3.");
        VelveTecLogger.warn(DeviceInfo.bytesToString(new byte[]{}));
        return false;
    }

    private static String[] checkBrand() {
        String keyId = "4";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "4.");

        String[] result = new String[]{"", ""};

        String brand = DeviceInfo.bytesToString(new byte[]{});
        // Exact brand match, ignoring case.
        if (Build.BRAND.equalsIgnoreCase(brand)) {
            appendResult(result, brand, "");
            BaseVelveTecClient.sessionValues.put(keyId, result[0]);
        }

        return result;
    }

    @SuppressLint("NewApi")
    private static String[] checkBuildProperties() {
        String keyId = "5";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "5.");

        String[] result = new String[]{"", ""};

        String productMarker = DeviceInfo.bytesToString(new byte[]{});
        // The first marker matches an exact product name or any part of the fingerprint; the three
        // tests are independent, so several markers can be appended.
        if (Build.PRODUCT.equalsIgnoreCase(productMarker)
                || Build.FINGERPRINT.contains(productMarker)) {
            appendResult(result, productMarker, "");
            BaseVelveTecClient.sessionValues.put(keyId, result[0]);
        }

        String secondProductMarker = DeviceInfo.bytesToString(new byte[]{});
        if (Build.PRODUCT.equalsIgnoreCase(secondProductMarker)) {
            appendResult(result, secondProductMarker, "");
            BaseVelveTecClient.sessionValues.put(keyId, result[0]);
        }

        String hardwareMarker = DeviceInfo.bytesToString(new byte[]{});
        if (Build.HARDWARE.contains(hardwareMarker)) {
            appendResult(result, hardwareMarker, "");
            BaseVelveTecClient.sessionValues.put(keyId, result[0]);
        }

        return result;
    }

    private static String[] checkBinaryPaths() {
        String keyId = "7";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "7.");

        String[] result = new String[]{"", ""};

        for (String path : searchPaths) {
            // The path already ends with a separator, so concatenation is enough.
            String binaryPath = path + binaryName;
            if (new File(binaryPath).exists()) {
                appendResult(result, binaryPath, "");
                BaseVelveTecClient.sessionValues.put(keyId, result[0]);
            }
        }
        return result;
    }

    // runs a command on each candidate path and scans its output
    private static String[] checkBinaryListing() {
        String keyId = "8";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "8.");

        String searchBinaryName = binaryName;
        BufferedReader r = null;
        String[] result = new String[]{"", ""};

        String command = DeviceInfo.bytesToString(new byte[]{});
        // Splitting on whitespace gives an argument array, so exec runs the command directly with
        // no shell parsing.
        String[] commandParts = command.trim().split("\\s+");

        for (String file : searchPaths) {
            try {

                String line;

                String[] commandLine = Arrays.copyOf(commandParts, commandParts.length + 1);
                // The candidate file goes in the extra last slot, e.g. parts {a, b} and path
                // "/sbin/" give {a, b, "/sbin/" + binaryName}.
                commandLine[commandParts.length] = file + binaryName;
                Process p = Runtime.getRuntime().exec(commandLine);
                r = new BufferedReader(new InputStreamReader(p.getInputStream()));

                while ((line = r.readLine()) != null) {
                    // A line counts only when it contains both "File: " and the binary name.
                    if (line.contains("File: ") && line.contains(searchBinaryName)) {
                        appendResult(result, file + binaryName, "");
                        BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                    }
                }
            } catch (IOException e) {
                continue;
            } finally {
                // The reader is reused across iterations and closed in the finally block each
                // time.
                try {
                    if (r != null) {
                        r.close();
                    }
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        return result;
    }

    // checks the search paths for the default and configured names
    private static String[] checkRootProcesses(GeoResponse response) {

        String keyId = "9";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "9.");

        Set<String> binaries = new LinkedHashSet<String>();
        // The set removes duplicates between default and configured names, and defaults come
        // first.
        binaries.addAll(Arrays.asList(defaultProcesses));

        // the values are filled at the configuration service
        if (response != null) {
            // The response's getAppVersion value is read as a comma-separated list of extra file
            // names.
            String appVersions = response.getAppVersion();
            if (!TextUtils.isEmpty(appVersions)) {
                try {
                    for (String binary : appVersions.split(",")) {
                        if (binary != null) {
                            if (!binary.trim().isEmpty()) {
                                binaries.add(binary.trim());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    VelveTecLogger
                            .warn("Can not extend the rooted ROM processes from Configuration Service. Details: "
                                    + e.toString());
                }
            }
        }

        String[] result = new String[]{"", ""};

        // Every search path is paired with every name, so 5 paths and 3 names means 15 existence
        // checks.
        for (String path : searchPaths) {
            for (String binary : binaries) {
                if (new File(path + binary).exists()) {
                    appendResult(result, path + binary, "");
                    BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                }
            }
        }
        return result;
    }

    // inspects the current stack trace and the loaded modules of this process
    private static String[] checkStackTrace() {
        String keyId = "10";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "10.");

        String[] result = new String[]{"", ""};

        try {
            // Throwing and catching at once captures the current call stack through getStackTrace.
            throw new Exception();

        } catch (Exception e) {
            // Counts frames of one class; a hit is recorded only when the count reaches exactly 2,
            // so further frames do not append again.
            int matchCount = 0;

            for (StackTraceElement t : e.getStackTrace()) {
                if (t.getClassName().equals(DeviceInfo.bytesToString(new byte[]{}))) {
                    matchCount++;
                    if (matchCount == 2) {
                        appendResult(result,
                                DeviceInfo.bytesToString(new byte[]{}), "");
                        BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                    }
                }

                // Each of the three class and method pairs appends its own label whenever a frame
                // matches.
                if (t.getClassName()
                        .equals(DeviceInfo.bytesToString(new byte[]{}))
                        && t.getMethodName().equals(
                        DeviceInfo.bytesToString(new byte[]{}))) {
                    appendResult(result,
                            DeviceInfo.bytesToString(new byte[]{}), "");
                    BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                }

                if (t.getClassName()
                        .equals(DeviceInfo.bytesToString(new byte[]{}))
                        && t.getMethodName().equals(
                        DeviceInfo.bytesToString(new byte[]{}))) {
                    appendResult(result,
                            DeviceInfo.bytesToString(new byte[]{}), "");
                    BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                }

                if (t.getClassName()
                        .equals(DeviceInfo.bytesToString(new byte[]{}))
                        && t.getMethodName().equals(
                        DeviceInfo.bytesToString(new byte[]{}))) {
                    appendResult(result,
                            DeviceInfo.bytesToString(new byte[]{}), "");
                    BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                }
            }

            try {
                String proc = DeviceInfo.bytesToString(new byte[]{});
                String proc2 = DeviceInfo
                        .bytesToString(new byte[]{});

                String firstSuffix = DeviceInfo
                        .bytesToString(new byte[]{});
                String secondSuffix = DeviceInfo
                        .bytesToString(new byte[]{});

                Set<String> modules = new HashSet<String>();
                // The file path is a prefix, this process's id and a suffix, e.g. pid 1234 gives
                // proc + "1234" + proc2.
                String proc3 = proc + android.os.Process.myPid() + proc2;
                String line;
                BufferedReader mReader = new BufferedReader(
                        new FileReader(proc3));

                while ((line = mReader.readLine()) != null) {
                    // keep only lines with the wanted endings
                    if (line.endsWith(firstSuffix) || line.endsWith(secondSuffix)) {
                        modules.add(line.substring(line.lastIndexOf(" ") + 1));
                    }
                }

                // HashSet order is unspecified, so the order of appended modules can vary between
                // runs.
                for (String module : modules) {
                    if (module.contains(DeviceInfo.bytesToString(new byte[]{}))
                            || module.contains(DeviceInfo.bytesToString(new byte[]{}))) {
                        appendResult(result, module, "");
                        BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                    }
                }

                mReader.close();

            } catch (Exception e2) {
            }
        }
        return result;
    }

    // check the extra markers from the configuration service
    private static String[] checkConfiguredMarkers(GeoResponse response) {
        String keyId = "11";

        BaseVelveTecClient.sessionKeys.add(keyId);
        VelveTecLogger.info(DeviceInfo.bytesToString(new byte[]{}) + "11.");

        String[] result = new String[]{"", ""};

        // The response's getBssid value is split on commas, and the list that
        // DeviceInfo.filterExistingFiles returns is reported.
        List<String> markers = DeviceInfo.filterExistingFiles(DeviceInfo
                .splitString(response != null ? response.getBssid() : null, ","));
        if (markers.size() > 0) {
            for (String marker : markers) {
                // Blank entries are not recorded.
                if (marker.trim().length() > 0) {
                    appendResult(result, marker, "");
                    BaseVelveTecClient.sessionValues.put(keyId, result[0]);
                }
            }
        }
        return result;
    }

    /**
     * This function does not change pass by reference of objects, but will change the contents all the same
     *
     * @param result
     * @param itemName
     * @param comment
     */
    private static void appendResult(String[] result, String itemName, String comment) {
        // Joins with a colon and strips the leading one, e.g. "" plus "a" gives ":a" then "a", and
        // adding "b" gives "a:b"; the caller's array is changed in place.
        if (!TextUtils.isEmpty(itemName)) {
            result[0] += ":" + itemName;
            if (result[0].startsWith(":")) {
                result[0] = result[0].replaceFirst(":", "");
            }
        }

        // The same joining is done with "/" on the second slot; every caller here passes "", so
        // result[1] stays empty.
        if (!TextUtils.isEmpty(comment)) {
            result[1] += "/" + comment;
            if (result[1].startsWith("/")) {
                result[1] = result[1].replaceFirst("/", "");
            }
        }
    }

    // check mock location
    public static boolean isMockLocationEnabled() {
        Context context = AppContext.getContext();
        // Reads the secure setting as a string; when unset it is null and the method returns
        // false.
        String mockLocationSetting = Settings.Secure.getString(context.getContentResolver(),
                "mock_location");

        // value:0 is false, while value:1 is true
        return "1".equals(mockLocationSetting);
    }

    // check if developer option is enabled
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isDeveloperSettingsEnabled(Context context) {
        // Uses the global development setting when AndroidVersion reports support, defaulting to 0
        // when absent; when neither branch applies, it reports enabled.
        if (AndroidVersion.supportsGlobalSettings()) {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;

        } else if (AndroidVersion.supportsSecureDevelopmentSettings()) {
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;

        } else {
            return true;

        }
    }

    public static List<String> findExternalMarkers() {

        List<String> markers = new LinkedList<String>();

        String firstDir = DeviceInfo.bytesToString(new byte[]{});
        // Each directory name is resolved under the external storage root and added only if it
        // exists, in the order checked.
        if (new File(Environment.getExternalStorageDirectory(), firstDir)
                .exists()) {
            markers.add(firstDir);
        }

        String secondDir = DeviceInfo.bytesToString(new byte[]{});
        if (new File(Environment.getExternalStorageDirectory(), secondDir)
                .exists()) {
            markers.add(secondDir);
        }

        return markers;
    }
}
