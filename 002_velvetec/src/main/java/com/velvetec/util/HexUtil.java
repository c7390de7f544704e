/*
 * Formats bytes as two-digit hex, either plain or separated by colons.
 */
package com.velvetec.util;

import java.util.Locale;

public class HexUtil {
    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints the byte's unsigned value, so -1 becomes "ff".
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    /**
     * "AB:CD:..." as certificate fingerprints are written; lowerCase gives "ab:cd:...".
     */
    public static String toColonHex(byte[] bytes, boolean lowerCase) {
        // Colons go only between bytes: {0x0A, 0xFF} gives "0A:FF", and an empty array gives "".
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                hex.append(':');
            }
            hex.append(String.format(Locale.US, lowerCase ? "%02x" : "%02X", bytes[i]));
        }
        return hex.toString();
    }
}
