/*
 * Static lookup table from numeric error codes to a two-element string array: a readable message
 * and a second field that is "0" in every entry. The static initializer fills it once, when the
 * class is first used. Codes that are not listed, such as 601 or 610, have no entry, so
 * SparseArray.get returns null for them unless a default is passed.
 */
package com.velvetec.core;

import android.util.SparseArray;

public class ErrorMessages {

    /**
     * Public and non-final, so callers read it directly; SparseArray keys it by int without
     * boxing.
     */
    public static SparseArray<String[]> messages = new SparseArray<>();

    static {
        messages.put(600, new String[] {"Unexpected", "0"});
        messages.put(602, new String[] {"No internet connection", "0"});
        messages.put(603, new String[] {"Server is unreachable", "0"});
        messages.put(604, new String[] {"Client has suspended", "0"});
        messages.put(605, new String[] {"Solution is disable", "0"});
        messages.put(606, new String[] {"Invalid license format", "0"});
        messages.put(607, new String[] {"Unauthorized client license", "0"});
        messages.put(608, new String[] {"License has expired", "0"});
        messages.put(609, new String[] {"Invalid custom fields", "0"});
        messages.put(611, new String[] {"Operator cancels request", "0"});
        messages.put(614, new String[] {"Geolocation in progress", "0"});
        messages.put(615, new String[] {"Permissions not granted", "0"});
        messages.put(616, new String[] {"Google Play Service not found", "0"});
        messages.put(617, new String[] {"Device callback not found", "0"});
        messages.put(630, new String[] {"Start updating in progress", "0"});
        messages.put(631, new String[] {"Indoor geolocation is disabled", "0"});
        messages.put(632, new String[] {"Bluetooth is disabled", "0"});
        messages.put(633, new String[] {"Android do not support BLE", "0"});
        messages.put(635, new String[] {"Invalid user input.", "0"});
        messages.put(640, new String[] {"Invalid HMAC.", "0"});
        messages.put(650, new String[] {"XML request is omitted.", "0"});
    }
}
