/*
 * Answers whether the running platform is at or above an API level by comparing
 * Build.VERSION.SDK_INT with a version code, mostly through atLeast. Several methods are aliases
 * that test the same level under different names. isLocationEnabled goes further and asks
 * LocationManager whether location is switched on.
 */
package com.velvetec.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * The platform-version checks the SDK makes before it uses an API level's classes.
 */
public class AndroidVersion {

    /**
     * True when the device runs this API level or any later one.
     */
    private static boolean atLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * This is the same test as isJellyBeanMr1OrLater and isJellyBeanMr1OrHigher, written without
     * atLeast.
     */
    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * API 24 is Nougat (N), the same level that supportsGnssStatus checks.
     */
    public static boolean isAtLeastApi24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isJellyBeanMr1OrLater() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1); }

    public static boolean isJellyBeanMr1OrHigher() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1); }

    /**
     * JELLY_BEAN_MR2 (API 18) is tested by five methods: these two, isAtLeastJellyBeanMr2,
     * isSupported and isBleSupported.
     */
    public static boolean isJellyBeanMr2OrLater() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR2); }

    public static boolean isJellyBeanMr2OrHigher() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR2); }

    public static boolean isAtLeastJellyBeanMr2() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR2); }

    public static boolean isAtLeastHoneycomb() { return atLeast(Build.VERSION_CODES.HONEYCOMB); }

    public static boolean isAtLeastLollipop() { return atLeast(Build.VERSION_CODES.LOLLIPOP); }

    public static boolean isAtLeastLollipopMr1() { return atLeast(Build.VERSION_CODES.LOLLIPOP_MR1); }

    /**
     * M is API 23; isMarshmallowOrAbove and isModernAndroid give the same answer.
     */
    public static boolean isAtLeastMarshmallow() { return atLeast(Build.VERSION_CODES.M); }

    public static boolean isMarshmallowOrAbove() { return atLeast(Build.VERSION_CODES.M); }

    public static boolean isAtLeastOreo() { return atLeast(Build.VERSION_CODES.O); }

    public static boolean isAtLeastPie() { return atLeast(Build.VERSION_CODES.P); }

    /**
     * Q is API 29; isAndroidQOrLater is the same test.
     */
    public static boolean isAtLeastQ() { return atLeast(Build.VERSION_CODES.Q); }

    public static boolean isAndroidQOrLater() { return atLeast(Build.VERSION_CODES.Q); }

    /** From Marshmallow, WifiInfo no longer gives the MAC address; it is read from wlan0. */
    public static boolean isModernAndroid() { return atLeast(Build.VERSION_CODES.M); }

    /** The beacon configuration needs BLE scanning (Jelly Bean MR2). */
    public static boolean isSupported() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR2); }

    /**
     * Tests the same level as isSupported.
     */
    public static boolean isBleSupported() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR2); }

    /** Network.openConnection for the cell IP lookup (Lollipop). */
    public static boolean supportsCellularIp() { return atLeast(Build.VERSION_CODES.LOLLIPOP); }

    /**
     * Makes the same Lollipop test as supportsCellularIp.
     */
    public static boolean supportsCellIp() { return atLeast(Build.VERSION_CODES.LOLLIPOP); }

    /** ConnectivityManager.requestNetwork with a timeout (Oreo). */
    public static boolean supportsNetworkProbe() { return atLeast(Build.VERSION_CODES.O); }

    /**
     * Sets a lower bar than supportsNetworkProbe: Lollipop instead of Oreo.
     */
    public static boolean supportsFallbackNetworkProbe() { return atLeast(Build.VERSION_CODES.LOLLIPOP); }

    public static boolean supportsGnssStatus() { return atLeast(Build.VERSION_CODES.N); }

    /** Settings.Global (Jelly Bean MR1). */
    public static boolean supportsGlobalSettings() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1); }

    /** The development settings switch in Settings.Secure (Jelly Bean). */
    public static boolean supportsSecureDevelopmentSettings() { return atLeast(Build.VERSION_CODES.JELLY_BEAN); }

    /** Settings.Secure.LOCATION_MODE (KitKat to Oreo MR1). */
    public static boolean hasLocationModeSetting() { return atLeast(Build.VERSION_CODES.KITKAT); }

    /**
     * Returns false when the context is null or no LocationManager is available. From Pie on, the
     * single location switch is asked; before Pie, location counts as enabled if either the GPS or
     * the network provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (atLeast(Build.VERSION_CODES.P)) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
