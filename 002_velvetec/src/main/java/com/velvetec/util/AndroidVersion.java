package com.velvetec.util;

import android.os.Build;

/**
 * The platform-version checks the SDK makes before it uses an API level's classes.
 */
public class AndroidVersion {

    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastApi24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
