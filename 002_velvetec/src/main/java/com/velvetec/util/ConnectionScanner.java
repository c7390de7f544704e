/*
 * Lists the device's TCP and UDP sockets by reading the kernel's /proc/net tables for IPv4 and
 * IPv6, and ties each to an installed app through its owning uid. getConnections first builds a
 * uid-to-app map from the package manager. It then parses each table row: the hex address and port
 * of each end are decoded into readable endpoints, rows are filtered by state, and duplicates are
 * dropped by a hash of their text. Rows that fail to parse, or whose uid has no installed package,
 * are silently skipped.
 */
package com.velvetec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ConnectionScanner {
    /**
     * One parsed socket row. The remote end is filled in only for states counted as connected, so
     * for closed or listening rows remoteIp stays null and getRemoteEndpoint gives "null:-1".
     */
    public static class Connection {
        //endpoints
        private String localIp;
        private byte[] localBytes;
        private byte[] remoteBytes;
        private String remoteIp;
        /**
         * Holds the closed code only until the constructor stores the row's own state.
         */
        private String state = "07";
        private String processName;
        private int localPort = -1;
        private int remotePort = -1;

        /**
         * Throws UnknownHostException when the local bytes are null or not 4 or 16 long; the
         * scanner's per-line catch turns that into a skipped row.
         */
        public Connection(String protocol, String ipType, String state, byte[] localBytes, int localPort, int uid, String processName, String appName)
                throws UnknownHostException {
            describeState(this.state);
            this.processName = processName;
            this.state = state;
            describeState(this.state);
            this.localPort = localPort;
            this.localBytes = localBytes;
            localIp = formatAddress(this.localBytes);
        }

        public String getRemoteIp() {
            return remoteIp;
        }

        public String getProcessName() {
            return processName;
        }

        public String getLocalEndpoint() {
            return localIp + ":" + localPort;
        }

        public String getRemoteEndpoint() {
            return remoteIp + ":" + remotePort;
        }

        public void setRemoteAddress(byte[] remoteBytes, int remotePort) throws UnknownHostException {
            this.remotePort = remotePort;
            this.remoteBytes = remoteBytes;
            remoteIp = formatAddress(this.remoteBytes);
        }

        /**
         * Compared case-insensitively, so "0a" and "0A" are treated alike.
         */
        public boolean isConnected() {
            return !state.equalsIgnoreCase("07") // Closed and listening sockets
                    && !state.equalsIgnoreCase("0A"); //     are not treated as connected.
        }
    }

    /**
     * Process name and user-visible label of one package. Several packages may share a uid, so
     * these are kept in lists per uid.
     */
    private static class AppInfo {
        public String processName;
        public String label;
    }

    /**
     * Close errors are swallowed so that a failure closing one reader cannot stop the other from
     * closing or abort the scan.
     */
    private static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * findState is a two-digit hex state code such as "01". Open errors for a table are printed
     * and that table is skipped, so an unreadable file yields fewer results rather than an
     * exception.
     */
    public static List<Connection> getConnections(Context context, String findState) throws PackageManager.NameNotFoundException {
        List<Connection> results = new LinkedList<>();
        HashSet<Integer> connectionHashes = new HashSet<>();
        // Each entry gives the protocol label, the family label and the kernel table to read; the
        // protocol also feeds the dedupe key.
        String[][] connectionTypeFiles = {{"tcp", "IPv4", "/proc/net/tcp"},
                {"tcp", "IPv6", "/proc/net/tcp6"},
                {"udp", "IPv4", "/proc/net/udp"},
                {"udp", "IPv6", "/proc/net/udp6"}};
        BufferedReader in = null;
        FileReader fr = null;
        // Built once before the loop, because it loads a label for every installed package.
        Map<Integer, List<AppInfo>> appsByUid = getAppsByUid(context);
        for (String[] fileInfo : connectionTypeFiles) {
            try {
                fr = new FileReader(new File(fileInfo[2]));
                in = new BufferedReader(fr);
                String line;

                while (true) {
                    // Read errors and malformed lines are skipped
                    try {
                        if ((line = in.readLine()) == null) {
                            break;
                        }
                        // The header row of each table begins with the "sl" column title.
                        if (line.trim().startsWith("sl")) {
                            continue; //skip heading
                        }
                        line = line.trim();
                        // After splitting, column 1 is local addr:port, 2 is remote addr:port, 3
                        // is the state and 7 is the uid; rows with fewer than 8 columns are
                        // ignored.
                        String[] tokens = line.split("\\s+");
                        if (tokens.length >= 8) {
                            String protocol = fileInfo[0];
                            String ipType = fileInfo[1];
                            String state = tokens[3].trim();
                            if (!state.equalsIgnoreCase(findState) && !"00".equalsIgnoreCase(findState)) { // "00" matches any state
                                continue;
                            }
                            // parseAddress and parsePort throw IOException on a malformed field,
                            // which the catch below absorbs, skipping the row.
                            byte[] localBytes = parseAddress(tokens[1].trim());
                            int localPort = parsePort(tokens[1].trim());

                            // A non-numeric uid becomes -1, which has no map entry, so get(0) on
                            // the null list throws and the row is skipped. Only the first package
                            // of a shared uid is used.
                            int uid = parseIntOrDefault(tokens[7].trim(), -1);
                            AppInfo appInfo = appsByUid.get(uid).get(0);

                            Connection connection = new Connection(protocol, ipType, state, localBytes, localPort, uid, appInfo.processName, appInfo.label);
                            // The remote end is decoded only for rows that are neither closed nor
                            // listening.
                            if (connection.isConnected()) {
                                connection.setRemoteAddress(parseAddress(tokens[2].trim()), parsePort(tokens[2].trim()));
                            }
                            // The key is the hash of the concatenated protocol, endpoints and
                            // process name, so only the first row producing a given hash is kept.
                            int dedupeHash = (protocol + connection.getLocalEndpoint() + connection.getRemoteEndpoint() + connection.getProcessName() + connection.getRemoteIp()).hashCode();
                            if (connectionHashes.add(dedupeHash)) {
                                results.add(connection);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fr);
                closeQuietly(in);
            }
        }
        return results;
    }

    /**
     * Groups installed packages by their Linux uid, keeping the order getInstalledPackages returns
     * within each list. With no package manager the map is empty, and every row is then skipped.
     */
    private static Map<Integer, List<AppInfo>> getAppsByUid(Context context) throws PackageManager.NameNotFoundException {
        Map<Integer, List<AppInfo>> appsByUid = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
            for (PackageInfo packageInfo : packages) {
                List<AppInfo> appInfoList = appsByUid.get(packageInfo.applicationInfo.uid);
                if (appInfoList == null) {
                    appInfoList = new ArrayList<>();
                    appsByUid.put(packageInfo.applicationInfo.uid, appInfoList);
                }
                AppInfo appInfo = new AppInfo();
                appInfo.processName = packageInfo.applicationInfo.processName;
                appInfo.label = packageInfo.applicationInfo.loadLabel(pm).toString();
                appInfoList.add(appInfo);
            }
        }
        return appsByUid;
    }

    /**
     * Maps a kernel TCP state code to its name, or null for an unknown code; the map is rebuilt on
     * every call.
     */
    private static String describeState(String state) {
        Map<String, String> descrState = new HashMap<>();
        descrState.put("01", "ESTABLISHED");
        descrState.put("02", "SYN_SENT");
        descrState.put("03", "SYN_RECVD");
        descrState.put("04", "FIN_WAIT_1");
        descrState.put("05", "FIN_WAIT_2");
        descrState.put("06", "TIME_WAIT");
        descrState.put("07", "CLOSED");
        descrState.put("08", "CLOSE_WAIT");
        descrState.put("09", "LAST_ACK");
        descrState.put("0A", "LISTEN");
        descrState.put("0B", "CLOSING");
        return descrState.get(state);
    }

    /**
     * Returns defaultInt instead of throwing when the text is not a decimal int.
     */
    private static int parseIntOrDefault(String number, final int defaultInt) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException ignore) {
        }
        return defaultInt;
    }

    //Little-endian
    private static byte[] parseIpv4(String addrString) {
        // The kernel prints the address as one 32-bit word in host byte order. For example
        // "0100007F" parses to 01 00 00 7F, and reversing gives 7F 00 00 01, which is 127.0.0.1.
        addrString = addrString.trim();
        // Any length other than 8 hex digits returns null, which lets parseAddress try IPv6 next.
        if (addrString.length() != 8) {
            return null;
        }
        byte[] retval = new byte[4];
        for (int i = 0; i < 4; i++) {
            try {
                retval[i] = (byte) Integer.parseInt(addrString.substring(2 * i, 2 * (i + 1)), 16);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                return null;
            }
        }
        reverseBytes(retval, 0);
        return retval;
    }

    //Little-endian
    private static byte[] parseIpv6(String addrString) {
        // Printed as four 32-bit words, each in host order, so each 4-byte group is reversed on
        // its own. For ::1 the last group reads 01000000, and reversing turns 01 00 00 00 into 00
        // 00 00 01.
        addrString = addrString.trim();
        // Any length other than 32 hex digits returns null, which formatAddress later rejects.
        if (addrString.length() != 32) {
            return null;
        }
        byte[] retval = new byte[16];
        for (int i = 0; i < 16; i++) {
            try {
                retval[i] = (byte) Integer.parseInt(addrString.substring(2 * i, 2 * (i + 1)), 16);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                return null;
            }
        }
        reverseBytes(retval, 0);
        reverseBytes(retval, 4);
        reverseBytes(retval, 8);
        reverseBytes(retval, 12);
        return retval;
    }

    private static int parsePort(String port) throws IOException {
        try {
            String[] tokens = port.trim().split(":");
            // The port is the hex part after the colon. For "0100007F:0050", "0050" gives 80.
            return Integer.parseInt(tokens[1], 16);
        } catch (Exception e) {
            throw new IOException("Extract Port error: " + e);
        }
    }

    private static byte[] parseAddress(String ipAddress) throws IOException {
        try {
            // Splits off the port and tries the address part as IPv4, then as IPv6. The result may
            // still be null, and formatAddress rejects that later.
            String[] addressTokens = ipAddress.trim().split(":");
            byte[] result = parseIpv4(addressTokens[0]);
            if (result == null) {
                result = parseIpv6(addressTokens[0]);
            }
            return result;
        } catch (Exception e) {
            throw new IOException("Extract IP address bytes error: " + e);
        }
    }

    /**
     * Reverses the four bytes starting at offset in place; the array must hold at least offset+4
     * bytes.
     */
    private static void reverseBytes(byte[] bytes, int offset) {
        byte top1 = bytes[offset + 0];
        byte top2 = bytes[offset + 1];
        bytes[offset + 0] = bytes[offset + 3];
        bytes[offset + 1] = bytes[offset + 2];
        bytes[offset + 2] = top2;
        bytes[offset + 3] = top1;
    }

    /**
     * Only 4- and 16-byte arrays are accepted. getByAddress builds the address straight from the
     * bytes without a name lookup, and IPv6 gets scope id 0.
     */
    private static String formatAddress(byte[] ipAddress) throws UnknownHostException {
        if (ipAddress == null) {
            throw new UnknownHostException("ipAddress bytes is null");
        } else if (ipAddress.length == 4) {
            return Inet4Address.getByAddress(ipAddress).getHostAddress();
        } else if (ipAddress.length == 16) {
            return Inet6Address.getByAddress(null, ipAddress, 0).getHostAddress();
        } else {
            throw new UnknownHostException("Address is neither 4 bytes or 16 bytes");
        }
    }
}
