/*
 * Returns the device's Wi-Fi MAC address as text, or an empty string when it cannot be read. When
 * AndroidVersion.isModernAndroid() is true, it scans the network interfaces for one named wlan0.
 * Otherwise it reads the current WifiInfo through WifiManager. Exceptions are printed and never
 * propagate.
 */
package com.velvetec.net;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvetec.util.AndroidVersion;
import com.velvetec.util.AppContext;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressReader {

    public static String getMacAddress() {

        if (AndroidVersion.isModernAndroid()) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

                for (NetworkInterface networkInterface : interfaces) {

                    // We are only interested in WiFi
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] bytes = networkInterface.getHardwareAddress();
                        if (bytes == null) {
                            return "";
                        }
                        StringBuilder mac = new StringBuilder();
                        // %02X prints each byte as two upper-case hex digits, treating negative
                        // bytes as unsigned. Example: bytes 0x0A and 0xF0 give "0A:F0:", and the
                        // trailing colon is then removed.
                        for (int i = 0; i < bytes.length; i++) {
                            mac.append(String.format("%02X:", bytes[i]));
                        }
                        if (mac.length() > 0) {
                            mac.deleteCharAt(mac.length() - 1);
                        }

                        return mac.toString();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached when no interface is named wlan0 or the enumeration threw.
            return "";
        } else {
            try {
                WifiInfo wifiInfo = getWifiInfo();

                // We are only interested in WiFi
                if (wifiInfo == null) {
                    return "";
                } else {
                    String result = wifiInfo.getMacAddress();
                    // A null address from WifiInfo is turned into an empty string.
                    return result != null ? result : "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }

    }

    /**
     * Get the current connection information
     * Returns null if the WiFi service is unavailable
     */
    private static WifiInfo getWifiInfo() {
        WifiManager wifiManager;
        wifiManager = (WifiManager)AppContext.getSystemServiceSafely("wifi");
        if (wifiManager != null) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

}
