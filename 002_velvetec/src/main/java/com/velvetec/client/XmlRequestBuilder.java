/*
 * Builds the XML request document sent to the geolocation engine from device, security, network
 * and location data. collectDeviceInfo starts a background DeviceInfoTask that fills the shared
 * securityInfo and deviceInfo holders under the private lock, then posts message 116 to the
 * caller's Handler. buildRequestDocument later reads those holders, the weakly held GeoResponse,
 * LicenseParser and client, and the location and cell data passed through the setters. Each tag is
 * built in its own try block; a failed tag is either listed in an omitted_tags element or ends the
 * build with GeorequestXMLOmittedException. appendEvent and updateSessionRetry edit a built
 * document, and toXmlString serializes it.
 */
package com.velvetec.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.velvetec.beacon.scanner.model.Beacon;
import com.velvetec.core.ClientSettings;
import com.velvetec.core.ScanResults;
import com.velvetec.core.SortedFixSet;
import com.velvetec.location.CellTower;
import com.velvetec.location.GeofenceManager;
import com.velvetec.location.GpsFix;
import com.velvetec.location.RegionEntry;
import com.velvetec.net.MacAddressReader;
import com.velvetec.safetynet.AttestationResult;
import com.velvetec.util.AndroidVersion;
import com.velvetec.util.AppContext;
import com.velvetec.util.ConnectionScanner;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.GzipCompressor;
import com.velvetec.util.LocationXmlBuilder;
import com.velvetec.util.RootDetector;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the inputs for one request between calls. importCellTowers and the cell and start-time
 * setters synchronize on the instance, while DeviceInfoTask locks the private lock object.
 * buildRequestDocument takes neither lock, so it reads the holders and fields without
 * synchronization.
 */
class XmlRequestBuilder {
    /**
     * The GeoResponse, client and LicenseParser are held only weakly. buildRequestDocument
     * re-reads all three with get() and returns null when any has been collected, so the caller
     * must keep them reachable until the build ends.
     */
    private WeakReference<GeoResponse> paramsRef = null;
    private WeakReference<BaseVelveTecClient> clientRef = null;
    private WeakReference<LicenseParser> sessionRef = null;
    /**
     * These three are set together by setLocationData and passed to buildLocationXml. locations
     * and sensorLocations also feed the mocked_location check.
     */
    private GpsFix locationInfo = null;
    private Map<String, Location> locations = null;
    private Map<String, SortedFixSet> sensorLocations = null;
    private List<String> features = null;
    /**
     * Passed unchanged to buildLocationXml as its last argument.
     */
    private int retryCount = 0;
    /**
     * The address and error-code pairs are set by setIpInfo and setCellIpInfo. A code equal to
     * Error.SERVER_COMMUNICATION's code is written as 203 in the err attribute; any other code is
     * written as is.
     */
    private String ipAddress = "";
    private int ipErrorCode = 0;
    private String cellIpAddress = "";
    private int cellErrorCode = 0;
    /**
     * Reported as has_bg_location_permission on operator_app. It stays true unless
     * setBackgroundLocation changes it.
     */
    private boolean backgroundLocation = true;

    /**
     * null means no towers. importCellTowers stores null for null or empty input rather than an
     * empty list.
     */
    List<CellTower> cellTowers = null;
    boolean cellTowersImported = false;
    /**
     * -1 until setStartTime is called; passed unchanged to buildLocationXml.
     */
    long startTime = -1;
    /**
     * Set by setSequence and passed to buildLocationXml. This is separate from the sequence
     * parameter of buildRequestDocument, which only feeds the initial_req text.
     */
    private int sequence;

    /**
     * Both holders stay null until a DeviceInfoTask runs. buildRequestDocument dereferences them
     * in many tags. The rooted check reads securityInfo.rootMethods and deviceInfo.emulatorNames
     * outside any per-tag try, so that check needs a finished collection; otherwise the whole
     * build fails with a "data" GeorequestXMLOmittedException.
     */
    protected DeviceInfo deviceInfo = null;
    protected SecurityInfo securityInfo = null;

    /**
     * DeviceInfoTask holds this lock for its whole collection step, so two tasks started close
     * together cannot interleave their writes to the holders.
     */
    private final Object lock = new Object();

    /**
     * Filled only when the task runs with timeout 0 or non-debuggable params; otherwise every
     * field keeps its default or the value from an earlier run. rootMethods maps a method id to a
     * two-element array: index 0 goes to the rooted feature's path list and index 1 to its version
     * list.
     */
    protected static class SecurityInfo {
        String[] signature = null;
        String selinuxStatus = null;
        String macAddress = null;
        String osDescription;
        String screenResolution;
        String deviceId = null;
        Map<String, String> deviceFeatures = null;
        Map<String, String[]> rootMethods = null;
    }

    /**
     * Each optional field is filled only when its params flag is on during collection. appInfo
     * starts as an empty ScanResults so the getNames and getEntries calls have a value before the
     * first run. The class name hides com.velvetec.util.DeviceInfo, which is why that helper is
     * always written with its full package name.
     */
    protected static class DeviceInfo {
        String[] vpnInfo = null;
        String[] proxyInfo = null;
        String dnsServers = null;
        String processes = null;
        String installedPackages = null;
        String deviceUuid = null;
        String usageApps = null;
        ArrayList<NetworkInterface> networkInterfaces = null;
        ArrayList<String> vpnInterfaceNames = null;
        List<String> emulatorNames = null;
        List<ConnectionScanner.Connection> hosts = null;
        ScanResults appInfo = new ScanResults();
    }

    /**
     * Only the client is set here. setSources must be called before collectDeviceInfo or
     * buildRequestDocument. Until then paramsRef is null, the task fails into its catch, and the
     * build fails with a "data" error.
     */
    public XmlRequestBuilder(BaseVelveTecClient client) {
        clientRef = new WeakReference<>(client);
    }

    /**
     * Maps engine status codes to Error values. Codes 0 and 1 both mean NONE, and 5 and 99 both
     * mean SERVER_COMMUNICATION. Every code not listed, such as 4 or a negative value, becomes
     * UNEXPECTED; for example, 13 gives LICENSE_EXPIRED and 4 gives UNEXPECTED.
     */
    protected static Error errorFromCode(int errorCode) {
        switch (errorCode) {
            case 0:
            case 1:
                return Error.NONE;
            case 2:
                return Error.CLIENT_LICENSE_UNAUTHORIZED;
            case 3:
                return Error.INVALID_CUSTOM_FIELDS;
            case 5:
            case 99:
                return Error.SERVER_COMMUNICATION;
            case 6:
                return Error.DISABLED_SOLUTION;
            case 10:
                return Error.CLIENT_SUSPENDED;
            case 13:
                return Error.LICENSE_EXPIRED;
            case 17:
                return Error.INVALID_HMAC;
            default:
                return Error.UNEXPECTED;
        }
    }

    /**
     * Passes the collected DNS servers to client.setAppVersion and calls cancelIpResolve before
     * reading getAppInfo. The array read there needs at least three elements because indices 1 and
     * 2 become domain and ip. A shorter array throws, and the caller handles the failure as the
     * "dns" tag. With no client, only a warning is logged and no tag is added or recorded.
     */
    private void appendDnsInfo(Document doc, Element xml) {
        BaseVelveTecClient client = clientRef.get();
        if (client != null) {
            client.setAppVersion(deviceInfo.dnsServers);
            client.cancelIpResolve();
            String[] appInfo = client.getAppInfo();
            Element child = doc.createElement("dns");
            child.setAttribute("dns_servers", deviceInfo.dnsServers);
            child.setAttribute("domain", appInfo[1]);
            child.setAttribute("ip", appInfo[2]);
            xml.appendChild(child);
        } else {
            VelveTecLogger.warn("Can not append DNS info. Details: null VelveTecClient");
        }
    }

    /**
     * Completes the SafetyNet result before reporting it. clearSafetyNetVerifier runs first, then
     * the result is read. If the client has been collected, nothing is appended and nothing is
     * logged.
     */
    private void appendSafetyNetInfo(Document doc, Element xml) {
        BaseVelveTecClient client = clientRef.get();
        if (client != null) {
            client.clearSafetyNetVerifier();
            AttestationResult readResult = client.getSafetyNetResult();
            // Only an empty error is filled in, checking the stages in order. Missing profile or
            // integrity gives "Attestation timeout"; otherwise a missing signature gives
            // "Verification timeout"; otherwise a result that is not fully verified gives
            // "Timeout". An error already set is kept as is.
            if (readResult.getError().isEmpty()) {
                if (!readResult.hasProfileAndIntegrity())
                    readResult.setError("Attestation timeout");
                else if (!readResult.hasSignature())
                    readResult.setError("Verification timeout");
                else if (!readResult.isFullyVerified())
                    readResult.setError("Timeout");
            }
            // apiKey and extraInfo are written in every case. The nonce, timestamp, package, CTS,
            // integrity and signature attributes appear only when isValid is true.
            boolean imported = readResult.isValid();
            Element child = doc.createElement("safetynet");
            child.setAttribute("imported", imported ? "true" : "false");
            child.setAttribute("apiKey", readResult.getJws());
            if (imported) {
                child.setAttribute("nonce", readResult.getNonce());
                child.setAttribute("isNonceMatched", readResult.isEnabled() ? "true" : "false");
                child.setAttribute("timestampMs", readResult.getTimestamp());
                child.setAttribute("apkPackageName", readResult.getPackageName());
                child.setAttribute("ctsProfileMatch", readResult.getCtsProfileMatch());
                child.setAttribute("basicIntegrity", readResult.getBasicIntegrity());
                child.setAttribute("isValidSignature", readResult.getSignatureValid());
            }
            child.setAttribute("extraInfo", readResult.getError());
            xml.appendChild(child);
        }
    }

    /**
     * Decides the fate of a failed tag. If the server's tag list names the tag, the failure is
     * logged and the name is returned for the caller to add to omitted_tags. Otherwise it throws,
     * which aborts the whole build; with a null list every failure aborts. For example, with tags
     * ["dns"] a failed dns tag is listed, while a failed proxy tag ends the build.
     */
    private String handleTagError(String tagName, Exception e, List<String> tags) throws GeorequestXMLOmittedException {
        if (tags != null && tags.contains(tagName)) {
            VelveTecLogger.logException(e,
                    "An exception while building <{0}> tag. Details: {1}", tagName, e.getMessage());
            return tagName;
        } else
            throw new GeorequestXMLOmittedException(e, tagName, "An exception while building <" + tagName + "> tag. Details: " + e.getMessage());
    }

    /**
     * Copies the given towers into the builder's own list, so later changes to the caller's list
     * do not reach later builds. An existing list is cleared first. Null or empty input sets
     * cellTowers to null, which is the value buildLocationXml then receives.
     */
    public synchronized void importCellTowers(List<CellTower> towers) {
        VelveTecLogger.info("Import list celltowers");
        if (cellTowers != null) cellTowers.clear();
        else cellTowers = new ArrayList<>();
        if (towers != null && towers.size() > 0) {
            cellTowers.addAll(towers);
        } else {
            cellTowers = null;
        }
    }

    /**
     * Synchronized with the other cell and time setters; passed to buildLocationXml together with
     * cellTowers.
     */
    protected synchronized void setCellTowersImported(boolean imported) {
        this.cellTowersImported = imported;
    }

    protected synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Stores the address and raw error code for the ip tag, which is written only when
     * params.isValid() is false.
     */
    protected void setIpInfo(int errorCode, String ipAddress) {
        this.ipAddress = ipAddress;
        this.ipErrorCode = errorCode;
    }

    /**
     * Stores the data for the cell_ip tag, which is written only when params.isCellScan() is true.
     */
    protected void setCellIpInfo(int errorCode, String ipAddress) {
        this.cellIpAddress = ipAddress;
        this.cellErrorCode = errorCode;
    }

    protected void setBackgroundLocation(boolean bg) {
        this.backgroundLocation = bg;
    }

    /**
     * Both references are weak, so the caller must hold the objects strongly for as long as
     * collection and building run.
     */
    protected void setSources(GeoResponse params, LicenseParser session) {
        this.paramsRef = new WeakReference<>(params);
        this.sessionRef = new WeakReference<>(session);
    }

    /**
     * Stores references rather than copies, so any change the caller makes to these maps shows up
     * in later builds.
     */
    protected void setLocationData(Map<String, Location> locationMap, Map<String, SortedFixSet> sensorLocations, GpsFix fix) {
        this.sensorLocations = sensorLocations;
        this.locationInfo = fix;
        this.locations = locationMap;
    }

    protected void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Stored by reference and passed to buildLocationXml.
     */
    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Lists each network interface that is up, reading deviceInfo.networkInterfaces and
     * vpnInterfaceNames. The task collects those only when params.isPassive() is true, the same
     * flag that gates this call. Any failure outside the per-attribute and per-address catches
     * lands in the outer catch, which logs it and still appends the element with the count reached
     * so far. If the interface list is null, the element is appended with count 0 and the tag is
     * not reported as omitted.
     */
    protected void appendNetworkInterfaces(Document doc, Element parent) {
        int count = 0;
        Element xelement = doc.createElement("network_interfaces");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // isUp can throw SocketException. That goes to the outer catch and stops the loop,
            // leaving the interfaces added so far.
            for (NetworkInterface ni : deviceInfo.networkInterfaces) {
                if (ni != null && ni.isUp()) {
                    Element child = doc.createElement("network_interface");
                    String name = ni.getName();
                    // Null names become empty so the trim and equalsIgnoreCase calls below cannot
                    // throw.
                    if (name == null) name = "";
                    child.setAttribute("name", name);
                    String display_name = ni.getDisplayName();
                    if (display_name == null) display_name = "";
                    child.setAttribute("display_name", display_name);

                    //check with active network
                    if (AndroidVersion.isMarshmallowOrAbove()) {
                        // active is 1 when the active network's interface name, trimmed, equals
                        // either the name or the display name, ignoring case. Below API 23 the
                        // attribute is empty, since getActiveNetwork only exists from API 23.
                        String interface_name = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork()).getInterfaceName();
                        boolean active = false;
                        if (interface_name != null) {
                            interface_name = interface_name.trim();
                            active = interface_name.equalsIgnoreCase(name.trim()) ||
                                    interface_name.equalsIgnoreCase(display_name.trim());
                        }
                        child.setAttribute("active", active ? "1" : "0");
                    } else {
                        child.setAttribute("active", "");
                    }
                    //check with vpn interfaces
                    boolean isInVpn = false;
                    // Unlike the active check, this uses List.contains, an exact case-sensitive
                    // match on the trimmed names.
                    if (deviceInfo.vpnInterfaceNames.contains(name.trim()) ||
                            deviceInfo.vpnInterfaceNames.contains(display_name.trim())) {
                        isInVpn = true;
                    }
                    child.setAttribute("vpn", isInVpn ? "1" : "0");

                    try {
                        // Each flag has its own try, so a SocketException blanks only that
                        // attribute instead of dropping the whole interface.
                        child.setAttribute("up", ni.isUp() ? "1" : "0");
                    } catch (SocketException ignored) {
                        child.setAttribute("up", "");
                    }
                    try {
                        child.setAttribute("loopback", ni.isLoopback() ? "1" : "0");
                    } catch (SocketException ignored) {
                        child.setAttribute("loopback", "");
                    }
                    try {
                        child.setAttribute("multicast", ni.supportsMulticast() ? "1" : "0");
                    } catch (SocketException ignored) {
                        child.setAttribute("multicast", "");
                    }
                    try {
                        child.setAttribute("p2p", ni.isPointToPoint() ? "1" : "0");
                    } catch (SocketException ignored) {
                        child.setAttribute("p2p", "");
                    }
                    // isVirtual declares no SocketException, so it needs no try.
                    child.setAttribute("virtual", ni.isVirtual() ? "1" : "0");
                    try {
                        child.setAttribute("mtu", ni.getMTU() + "");
                    } catch (SocketException ignored) {
                        child.setAttribute("mtu", "");
                    }
                    try {
                        // Each address gets one element with abbreviated attributes, each "1" or
                        // "0" from the matching InetAddress test. getHostName and
                        // getCanonicalHostName may perform reverse lookups, which can block this
                        // thread.
                        for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
                            if (ia != null) {
                                Element xia = doc.createElement("inet_address");
                                xia.setAttribute("ha", ia.getHostAddress());
                                xia.setAttribute("hn", ia.getHostName());
                                xia.setAttribute("chn", ia.getCanonicalHostName());
                                xia.setAttribute("iala", ia.isAnyLocalAddress() ? "1" : "0");
                                xia.setAttribute("illa", ia.isLinkLocalAddress() ? "1" : "0");
                                xia.setAttribute("ilba", ia.isLoopbackAddress() ? "1" : "0");
                                xia.setAttribute("imcg", ia.isMCGlobal() ? "1" : "0");
                                xia.setAttribute("imcll", ia.isMCLinkLocal() ? "1" : "0");
                                xia.setAttribute("imcnl", ia.isMCNodeLocal() ? "1" : "0");
                                xia.setAttribute("imcol", ia.isMCOrgLocal() ? "1" : "0");
                                xia.setAttribute("imcsl", ia.isMCSiteLocal() ? "1" : "0");
                                xia.setAttribute("imca", ia.isMulticastAddress() ? "1" : "0");
                                xia.setAttribute("isla", ia.isSiteLocalAddress() ? "1" : "0");
                                child.appendChild(xia);
                            }
                        }
                    } catch (Exception ex) {
                        // An address failure is only logged; the interface element is still
                        // appended and counted.
                        VelveTecLogger.warn("Can not get inet addresses. Details: " + ex.getMessage());
                    }
                    xelement.appendChild(child);
                    count++;
                }
            }
        } catch (Exception ex) {
            VelveTecLogger.warn("Can not get network interfaces. Details: " + ex.getMessage());
        }
        // Set after the loop, so it matches the number of network_interface children even when the
        // loop stopped early.
        xelement.setAttribute("count", count + "");
        parent.appendChild(xelement);
    }

    /**
     * Writes one host element per connection, with ports as "local,remote" and the remote IP as
     * text. A null list throws here, and the caller handles that as the "hosts" tag.
     */
    protected void appendHosts(Document doc, Element parent, List<ConnectionScanner.Connection> hosts) {
        Element ehosts = doc.createElement("hosts");
        for (ConnectionScanner.Connection con : hosts) {
            Element child = doc.createElement("host");
            child.setAttribute("ports", con.getLocalEndpoint() + "," + con.getRemoteEndpoint());
            child.setAttribute("process_name", con.getProcessName());
            child.appendChild(doc.createTextNode(con.getRemoteIp()));
            ehosts.appendChild(child);
        }
        parent.appendChild(ehosts);
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so the task runs in parallel with other AsyncTasks instead of
     * queueing on the serial default. timeout is boxed into the argument array and is only tested
     * against 0; nothing here enforces a time limit. The caller learns of completion through
     * message 116 on the Handler.
     */
    public void collectDeviceInfo(Handler notifier, int timeout) {
        new DeviceInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notifier, timeout);
    }

    /**
     * Static, with a weak reference to the builder, so a pending task does not keep the builder
     * alive. The Boolean it returns is not the completion signal; the Handler message is.
     */
    private static class DeviceInfoTask extends AsyncTask<Object, Integer, Object> {
        private WeakReference<XmlRequestBuilder> ownerRef = null;

        DeviceInfoTask(XmlRequestBuilder owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Read before the try so the catch can still notify the handler.
            Handler handler = (Handler) objects[0];
            // If the builder has been collected, owner is null and the first dereference throws
            // inside the try. The catch then still sends message 116.
            XmlRequestBuilder owner = ownerRef.get();
            try {
                int timeout = (int) objects[1];
                GeoResponse params = owner.paramsRef.get();
                // All writes to both holders happen inside this block.
                synchronized (owner.lock) {
                    // The holders are reused across runs, so fields this run does not assign keep
                    // their earlier values.
                    if (owner.securityInfo == null)
                        owner.securityInfo = new SecurityInfo();
                    // Security data is collected when timeout is 0 or params are not debuggable.
                    // For example, timeout 5000 with debuggable params skips this block, and
                    // rootMethods stays null on a first run.
                    if (timeout == 0 || !params.isDebuggable()) {
                        com.velvetec.util.DeviceInfo deviceHelper = new com.velvetec.util.DeviceInfo();
                        // The signature array is later read as index 0 for the algo attribute and
                        // index 1 for the text.
                        owner.securityInfo.signature = com.velvetec.util.DeviceInfo.getApkSignature();
                        owner.securityInfo.selinuxStatus = com.velvetec.util.DeviceInfo.isSelinuxEnforcing() ? "1" : "0";
                        owner.securityInfo.macAddress = owner.getDeviceIdentifier();
                        owner.securityInfo.osDescription = deviceHelper.getDeviceModel() + " - " + deviceHelper.getAndroidVersion();
                        Point resolution = com.velvetec.util.DeviceInfo.getScreenResolution();
                        owner.securityInfo.screenResolution = resolution.x + "x" + resolution.y;

                        // deviceId is filled only when logging is on, and reaches buildLocationXml
                        // as securityInfo.deviceId.
                        if (params.isLogging())
                            owner.securityInfo.deviceId = com.velvetec.util.DeviceInfo.getBuildInfoJson();

                        // The comma-separated list from getLocale is split and passed to
                        // getFeatureMap. The same non-empty check gates the device_features tag.
                        if (!TextUtils.isEmpty(params.getLocale())) {
                            String[] str = params.getLocale().split(",");
                            owner.securityInfo.deviceFeatures = com.velvetec.util.DeviceInfo.getFeatureMap(AppContext.getContext(), str);
                        }
                        // Reading sessionKeys and sessionValues and then clearing the cache happen
                        // under one lock on sessionKeys. Other code that locks the same object
                        // cannot change the cache between these steps.
                        synchronized (BaseVelveTecClient.sessionKeys) {
                            //collect rooted results
                            owner.securityInfo.rootMethods = RootDetector.collectResults(params);
                            //report methods not covered by the session cache as injected
                            Set<String> rootedMethods = new LinkedHashSet<>(Arrays.asList("1", "2", "4", "5", "7", "8", "9", "10", "11"));
                            boolean bluestacksPermission = false;
                            // getPackageName is read as a comma-separated list of method ids to
                            // exclude; each trimmed, non-empty id is removed. The id "10" also
                            // sets bluestacksPermission, which suppresses the injected entry
                            // below. For example, " 2, 10" removes 2 and 10 and sets the flag.
                            String checkString = params.getPackageName();
                            if (checkString != null) {
                                String[] permissions = checkString.trim().split(",");
                                for (String s : permissions) {
                                    if (s != null) {
                                        s = s.trim();
                                        if (!TextUtils.isEmpty(s)) {
                                            rootedMethods.remove(s);
                                            if (s.equalsIgnoreCase("10")) {
                                                bluestacksPermission = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // Every remaining candidate id that is absent from sessionKeys is
                            // appended with a leading colon.
                            StringBuilder newScan = new StringBuilder();
                            Iterator<String> ssIter = rootedMethods.iterator();
                            if (ssIter != null) {
                                while (ssIter.hasNext()) {
                                    String item = ssIter.next();
                                    if (!BaseVelveTecClient.sessionKeys.contains(item)) {
                                        newScan.append(":").append(item);
                                    }
                                }
                            }
                            // A sessionValues key is also appended when rootMethods has no entry
                            // for it, when its array does not have exactly two elements, or when
                            // element 0 differs from the cached value.
                            Set<Map.Entry<String, String>> vvs = BaseVelveTecClient.sessionValues.entrySet();
                            if (vvs != null) {
                                for (Map.Entry<String, String> item : vvs) {
                                    String key = item.getKey();
                                    String value = item.getValue();
                                    if (key != null && value != null) {
                                        String[] methods = owner.securityInfo.rootMethods.get(key);
                                        if (methods == null || methods.length != 2 ||
                                                !value.equals(methods[0])) {
                                            newScan.append(":").append(key);
                                        }
                                    }
                                }
                            }
                            // The cache is cleared after the comparison, so the next run compares
                            // only what was recorded after this point.
                            BaseVelveTecClient.clearSessionCache();
                            // Removes the colon in front of the first id. For example, ":4:7"
                            // becomes "4:7".
                            String injectedFiles = newScan.toString().replaceFirst(":", "");
                            // Unless suppressed, the list is merged into the path of root method
                            // "10". If there is no entry, or its path already holds an injected$
                            // marker, it starts again from ["", ""]. Example: a fresh entry gives
                            // ":injected$4:7", and the leading colon is then stripped to
                            // "injected$4:7"; an existing path "abc" gives "abc:injected$4:7".
                            if (!bluestacksPermission && !injectedFiles.isEmpty()) {
                                String[] methods = owner.securityInfo.rootMethods.get("10");
                                if (methods == null) {
                                    methods = new String[]{"", ""};
                                }
                                if (methods[0] != null && methods[0].contains("injected$")) {
                                    methods = new String[]{"", ""};
                                }
                                methods[0] = methods[0] + ":injected$" + injectedFiles;
                                methods[0] = methods[0].replaceFirst("^:", "");
                                owner.securityInfo.rootMethods.put("10", methods);
                            }
                        }
                    }
                    // Device data is collected whatever the timeout and debuggable values are.
                    if (owner.deviceInfo == null)
                        owner.deviceInfo = new DeviceInfo();
                    // Each optional field is gated by the same params flag that later gates its
                    // tag: isRoaming for vpn_connection, isAirplaneMode for proxy and isVerified
                    // for dns. If a flag turns on between collection and build, the tag reads a
                    // null field and fails through handleTagError.
                    if (params.isRoaming()) {
                        owner.deviceInfo.vpnInfo = com.velvetec.util.DeviceInfo.getNetworkState(AppContext.getContext());
                    }
                    if (params.isAirplaneMode()) {
                        owner.deviceInfo.proxyInfo = com.velvetec.util.DeviceInfo.getProxySettings(AppContext.getContext());
                    }
                    if (params.isVerified()) {
                        owner.deviceInfo.dnsServers = com.velvetec.util.DeviceInfo.getDnsServers(AppContext.getContext());
                    }
                    // Processes are collected on every run, since the processes tag is always
                    // built.
                    owner.deviceInfo.processes = LocationXmlBuilder.joinList(com.velvetec.util.DeviceInfo.getRunningProcessNames());

                    if (params.isFallbackEnabled()) {
                        owner.deviceInfo.installedPackages = com.velvetec.util.DeviceInfo.joinPackageNames(",");
                    }
                    // appInfo is replaced using the same five params values that the app_info tag
                    // later writes as its own attributes.
                    owner.deviceInfo.appInfo = com.velvetec.util.DeviceInfo.getMockLocationApps(params.getDeviceFingerprint(), params.isPermissionsGranted(), params.getApiKey(), params.isLocked(), params.isGpsFixed());
                    owner.deviceInfo.deviceUuid = com.velvetec.util.DeviceInfo.getAndroidId();
                    // A positive value both enables the recent-apps list and is written as the
                    // usage_apps interval attribute.
                    int apiLevel = params.getApiLevel();
                    if (apiLevel > 0) {
                        owner.deviceInfo.usageApps = com.velvetec.util.DeviceInfo.getRecentAppsList(AppContext.getContext(), apiLevel);
                    }
                    // Interfaces and their VPN names are collected only in this mode, matching the
                    // isPassive gate on appendNetworkInterfaces.
                    if (params.isPassive()) {
                        owner.deviceInfo.networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                        owner.deviceInfo.vpnInterfaceNames = com.velvetec.util.DeviceInfo.listActiveInterfaces(AppContext.getContext());
                    }
                    // Both lists are collected on every run. The build reads emulatorNames outside
                    // any per-tag try, and appendHosts iterates hosts.
                    owner.deviceInfo.emulatorNames = RootDetector.findExternalMarkers();
                    owner.deviceInfo.hosts = ConnectionScanner.getConnections(AppContext.getContext(), "01");
                }
                VelveTecLogger.info("Collect device info successfully");
                // 116 signals that device info collection has finished
                handler.sendEmptyMessage(116);
                return true;
            } catch (Exception ex) {
                VelveTecLogger.logException(ex, "Collect device info failure. An exception while checking device asynchronously. Details: {0}", ex.getMessage());
                // The same code is sent on failure, so the message alone does not tell the
                // receiver whether collection succeeded; fields assigned before the exception keep
                // their new values.
                handler.sendEmptyMessage(116);
                return false;
            }
        }
    }

    /**
     * Assembles the <data> element tag by tag, in the order the children appear, and attaches it
     * to the document only at the end. A failed tag goes through handleTagError.
     * GeorequestXMLOmittedException is rethrown unchanged, and any other exception is wrapped with
     * tag "data". The method returns null, without throwing, when a weak reference has been
     * cleared.
     */
    @SuppressLint("SimpleDateFormat")
    protected Document buildRequestDocument(String deviceId, int errorCode, boolean send, List<Beacon> scan, long cacheElapsedTime, boolean updateCache, int sequence, String sessionId, boolean bluetoothEnabled, long transferTime, String compressedLog, int count) throws GeorequestXMLOmittedException {
        try {
            List<String> omitted_tags = new ArrayList<>();
            GeoResponse params = paramsRef.get();
            LicenseParser session = sessionRef.get();
            BaseVelveTecClient client = clientRef.get();
            if (params == null || session == null || client == null) {
                return null;
            }
            // These are the tags the server allows to be left out; handleTagError checks every
            // failure against this list.
            List<String> customTags = params.getTags();
            com.velvetec.util.DeviceInfo deviceHelper = new com.velvetec.util.DeviceInfo();
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element element = doc.createElement("data");
            // cache_elapse takes transferTime; cacheElapsedTime is used only as the beacons
            // duration.
            element.setAttribute("cache_elapse", new StringBuilder().append(transferTime).append("").toString());
            // initial_req appears only when updateCache is true, and its text is sequence + 1, so
            // sequence 4 gives "5". The seq attribute on session_id is written only in the
            // opposite case, so a request carries exactly one of the two.
            if (updateCache) {
                try {
                    Element xsub = doc.createElement("initial_req");
                    xsub.setAttribute("session_id", sessionId);
                    xsub.appendChild(doc.createTextNode((sequence + 1) + ""));
                    element.appendChild(xsub);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("initial_req", ex, customTags));
                }
            }
            // Double.toString formats the value, so 2 becomes "2.0".
            element.setAttribute("config_ver", Double.toString(params.getAccuracy()));
            String ver = "";
            // A failure here leaves license_ver as an empty string instead of reporting an omitted
            // tag.
            try {
                ver = String.valueOf(session.getVersion());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            element.setAttribute("license_ver", ver);
            if (params.hasMobileData()) {
                try {
                    Element subelement = doc.createElement("bluetooth_adapter");
                    // The text is -1 when either Bluetooth permission is missing, otherwise 1 or 0
                    // from bluetoothEnabled. The same hasMobileData flag also gates the beacons
                    // tag.
                    subelement.appendChild(doc.createTextNode(!com.velvetec.util.DeviceInfo.hasAllPermissions(AppContext.getContext(), new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"}) ? "-1" : bluetoothEnabled ? "1" : "0"));
                    element.appendChild(subelement);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("bluetooth_adapter", ex, customTags));
                }
            }
            if (params.isCharging()) {
                try {
                    Element subelement = doc.createElement("cpu_infos");
                    subelement.setAttribute("supported_abis", deviceHelper.getCpuAbis());
                    element.appendChild(subelement);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("cpu_infos", ex, customTags));
                }
            }
            if (params.isRoaming()) {
                try {
                    Element subelement = doc.createElement("vpn_connection");
                    // vpnInfo must have at least three elements, read as connected flag, protocol
                    // and active. A null array throws and is handled as vpn_connection.
                    subelement.setAttribute("is_vpn_connected", deviceInfo.vpnInfo[0]);
                    subelement.setAttribute("protocol", deviceInfo.vpnInfo[1]);
                    subelement.setAttribute("active", deviceInfo.vpnInfo[2]);
                    element.appendChild(subelement);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("vpn_connection", ex, customTags));
                }
            }
            if (params.isAirplaneMode()) {
                try {
                    Element subelement = doc.createElement("proxy");
                    // proxyInfo is read as index 0 for the text, 1 for host and 2 for port.
                    subelement.setAttribute("host", deviceInfo.proxyInfo[1]);
                    subelement.setAttribute("port", deviceInfo.proxyInfo[2]);
                    subelement.appendChild(doc.createTextNode(deviceInfo.proxyInfo[0]));
                    element.appendChild(subelement);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("proxy", ex, customTags));
                }
            }
            if (params.isVerified()) {
                try {
                    appendDnsInfo(doc, element);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("dns", ex, customTags));
                }
            }
            if (params.isAllowMock()) {
                try {
                    appendSafetyNetInfo(doc, element);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("safetynet", ex, customTags));
                }
            }
            try {
                Element sub = doc.createElement("security_info");
                // Build.VERSION.SECURITY_PATCH exists only from API 23, so fix_patch is left out
                // below that.
                if (AndroidVersion.isMarshmallowOrAbove()) {
                    sub.setAttribute("fix_patch", Build.VERSION.SECURITY_PATCH);
                }
                sub.setAttribute("SELinux", securityInfo.selinuxStatus);
                element.appendChild(sub);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("security_info", ex, customTags));
            }
            try {
                Element sub = doc.createElement("signature");
                sub.setAttribute("algo", securityInfo.signature[0]);
                sub.setTextContent(securityInfo.signature[1]);
                element.appendChild(sub);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("signature", ex, customTags));
            }
            String sysLog = "";
            try {
                // The gzipped, encoded log is built first but appended as sys_log only when
                // needLog ends up true. That needs a non-empty warnings list, errorCode below 1,
                // and a warning equal to the device identifier ignoring case.
                byte[] logData = GzipCompressor.gzip(VelveTecLogger.dumpEntries());
                sysLog = com.velvetec.util.DeviceInfo.encodeBase64(logData, 2);
                Boolean needLog = false;
                List<String> warnings = params.getWarnings();
                if (warnings != null && !warnings.isEmpty() && errorCode < 1) {
                    String guid = getDeviceIdentifier();
                    for (String text : warnings) {
                        if (guid.equalsIgnoreCase(text)) {
                            needLog = true;
                            break;
                        }
                    }
                    if (needLog) {
                        element.appendChild(LocationXmlBuilder.createTextElement(doc, "sys_log", sysLog));
                    }
                }
                // After that, sysLog holds the raw, uncompressed dump when errorCode is positive
                // or no match was found, and is empty otherwise. For example, errorCode 2 gives no
                // sys_log and the raw dump in session_id's log child. errorCode 0 with a match
                // gives only sys_log.
                if (errorCode > 0 || !needLog) {
                    sysLog = VelveTecLogger.dumpEntries();
                } else {
                    sysLog = "";
                }
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("sys_log", ex, customTags));
            }
            try {
                Element node = LocationXmlBuilder.createTextElement(doc, "session_id", "");
                // retry starts as errorCode here; updateSessionRetry can overwrite it later. id
                // takes the compressedLog argument.
                node.setAttribute("retry", String.valueOf(errorCode));
                node.setAttribute("id", compressedLog);
                if (!updateCache) {
                    node.setAttribute("seq", count + "");
                }
                // The log child, with the value of sysLog computed above, is added only for a
                // positive errorCode.
                if (errorCode > 0) {
                    node.appendChild(LocationXmlBuilder.createTextElement(doc, "log", sysLog));
                }
                element.appendChild(node);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("session_id", ex, customTags));
            }
            try {
                // The returned array needs at least three elements, read as debugSig, flag and
                // connected; a shorter one is handled as the debug tag.
                String[] debugCertLoaded = com.velvetec.util.DeviceInfo.getDebugSignatureInfo(AppContext.getContext());
                Element subelement = LocationXmlBuilder.createTextElement(doc, "debug", "");
                subelement.setAttribute("debugSig", debugCertLoaded[0]);
                subelement.setAttribute("flag", debugCertLoaded[1]);
                subelement.setAttribute("connected", debugCertLoaded[2]);
                element.appendChild(subelement);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("debug", ex, customTags));
            }
            try {
                // The array is read as package name, version code and version name.
                String[] appVersion = com.velvetec.util.DeviceInfo.getAppVersionInfo(AppContext.getContext());
                Element xsub = LocationXmlBuilder.createTextElement(doc, "operator_app", "");
                xsub.setAttribute("package_name", appVersion[0]);
                xsub.setAttribute("ver_code", appVersion[1]);
                xsub.setAttribute("ver_name", appVersion[2]);
                xsub.setAttribute("has_bg_location_permission", backgroundLocation ? "1" : "0");
                element.appendChild(xsub);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("operator_app", ex, customTags));
            }
            try {
                // Integer division of the request timeout, which is in milliseconds: 30000 gives
                // "30". Any value under 1000 gives 0, and null is then passed as the text.
                int timeout = client.getRequestTimeout() / 1000;
                String value = timeout > 0 ? timeout + "" : null;
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "geolocation_timeout", value));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("geolocation_timeout", ex, customTags));
            }
            try {
                // akey and token come from the license session, and uname and reason from the
                // client. Each is a plain text tag that fails on its own.
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "akey", session.getApiKey()));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("akey", ex, customTags));
            }
            try {
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "token", session.getToken()));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("token", ex, customTags));
            }
            try {
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "uname", client.getUserId()));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("uname", ex, customTags));
            }
            try {
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "reason", client.getReason()));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("reason", ex, customTags));
            }
            if (!params.isValid()) {
                try {
                    Element subelement = LocationXmlBuilder.createTextElement(doc, "ip", this.ipAddress);
                    // For example, when ipErrorCode equals Error.SERVER_COMMUNICATION's code the
                    // attribute is "203"; code 0 stays "0".
                    subelement.setAttribute("err", Integer.toString(this.ipErrorCode == Error.SERVER_COMMUNICATION.getCode() ? 203 : this.ipErrorCode));
                    element.appendChild(subelement);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("ip", ex, customTags));
                }
            }
            if (params.isCellScan()) {
                try {
                    Element subelement = LocationXmlBuilder.createTextElement(doc, "cell_ip", this.cellIpAddress);
                    subelement.setAttribute("err", Integer.toString(this.cellErrorCode == Error.SERVER_COMMUNICATION.getCode() ? 203 : this.cellErrorCode));
                    element.appendChild(subelement);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("cell_ip", ex, customTags));
                }
            }
            try {
                // This is the value captured by the last task run, not one read at build time.
                String mac = securityInfo.macAddress;
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "mac", mac));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("mac", ex, customTags));
            }
            try {
                Element xsub = LocationXmlBuilder.createTextElement(doc, "tz", deviceHelper.getUtcOffset());
                // The pattern uses the default locale and time zone, which is why the method
                // carries SuppressLint. A new formatter is created per call, since
                // SimpleDateFormat is not thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                xsub.setAttribute("time", sdf.format(Calendar.getInstance().getTime()));
                xsub.setAttribute("elapsed", String.valueOf(com.velvetec.util.DeviceInfo.getElapsedRealtimeMillis()));
                element.appendChild(xsub);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("tz", ex, customTags));
            }
            try {
                Element subelement = LocationXmlBuilder.createTextElement(doc, "os",
                        deviceHelper.getDeviceModel() + " - " + deviceHelper.getAndroidVersion());
                subelement.setAttribute("device_name", deviceHelper.getDeviceModel());
                subelement.setAttribute("os_name", "Android");
                subelement.setAttribute("api_level", deviceHelper.getSdkVersion());
                // getVersionParts must return at least four elements; beta_major is written only
                // when the fourth is non-empty.
                String[] tmp = deviceHelper.getVersionParts();
                subelement.setAttribute("major", tmp[0]);
                subelement.setAttribute("minor", tmp[1]);
                subelement.setAttribute("patch", tmp[2]);
                if (!TextUtils.isEmpty(tmp[3]))
                    subelement.setAttribute("beta_major", tmp[3]);
                element.appendChild(subelement);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("os", ex, customTags));
            }
            try {
                // Uses Locale.toString, for example "en_US".
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "lang", Locale.getDefault().toString()));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("lang", ex, customTags));
            }
            try {
                Point resolution = com.velvetec.util.DeviceInfo.getScreenResolution();
                int density = com.velvetec.util.DeviceInfo.getScreenDensity();
                String uiMode = com.velvetec.util.DeviceInfo.getUiModeName();
                boolean isDexEnabled = com.velvetec.util.DeviceInfo.isSamsungDexEnabled();
                // The text is width x height, for example "1080x2400". density, ui_mode and dex
                // are read at build time.
                Element subelement = LocationXmlBuilder.createTextElement(doc, "sres", resolution.x + "x" + resolution.y);
                subelement.setAttribute("density", density + "");
                subelement.setAttribute("ui_mode", uiMode);
                subelement.setAttribute("dex", isDexEnabled ? "1" : "0");
                element.appendChild(subelement);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("sres", ex, customTags));
            }
            try {
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "processes", deviceInfo.processes));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("processes", ex, customTags));
            }
            // Uses the same flag that gated collection, so installedPackages is filled whenever
            // this tag is written under an unchanged flag.
            if (params.isFallbackEnabled()) {
                try {
                    element.appendChild(LocationXmlBuilder.createTextElement(doc, "installed_packages", deviceInfo.installedPackages));
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("installed_packages", ex, customTags));
                }
            }
            if (!TextUtils.isEmpty(params.getLocale())) {
                try {
                    // The element is appended even when the feature map is null, in which case it
                    // is empty.
                    Element features = doc.createElement("device_features");
                    if (securityInfo.deviceFeatures != null) {
                        for (Map.Entry<String, String> entry : securityInfo.deviceFeatures.entrySet()) {
                            Element xsub = LocationXmlBuilder.createTextElement(doc, "feature", entry.getValue());
                            xsub.setAttribute("id", entry.getKey());
                            features.appendChild(xsub);
                        }
                    }
                    element.appendChild(features);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("device_features", ex, customTags));
                }
            }
            int apiLevel = params.getApiLevel();
            if (apiLevel > 0) {
                try {
                    // The api attribute is the running SDK_INT. interval repeats the configured
                    // value, and both permission flags are read at build time.
                    Element xsub = LocationXmlBuilder.createTextElement(doc, "usage_apps", deviceInfo.usageApps);
                    xsub.setAttribute("api", Build.VERSION.SDK_INT + "");
                    xsub.setAttribute("has_permission", com.velvetec.util.DeviceInfo.hasUsageStatsPermission(AppContext.getContext()) ? "1" : "0");
                    xsub.setAttribute("granted", com.velvetec.util.DeviceInfo.hasUsageAccess(AppContext.getContext()) ? "1" : "0");
                    xsub.setAttribute("interval", apiLevel + "");
                    element.appendChild(xsub);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("usage_apps", ex, customTags));
                }
            }
            try {
                element.appendChild(LocationXmlBuilder.createTextElement(doc, "device_uuid", deviceInfo.deviceUuid));
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("device_uuid", ex, customTags));
            }
            // Emits the interface details collected in the same mode.
            if (params.isPassive()) {
                try {
                    appendNetworkInterfaces(doc, element);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("network_interfaces", ex, customTags));
                }
            }
            try {
                Element bs = doc.createElement("emulators");
                String found_path = "";
                // getSsid is read as a comma-separated list of paths; only those that exist as
                // files are kept. Non-blank entries are joined, and the leading comma is removed:
                // ["/a", " ", "/b"] gives "/a,/b". The emulators element is appended even with no
                // match.
                List<String> emulatorFiles = com.velvetec.util.DeviceInfo.filterExistingFiles(com.velvetec.util.DeviceInfo.splitString(params.getSsid(), ","));
                if (emulatorFiles.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String emulatorFile : emulatorFiles) {
                        if (emulatorFile.trim().length() > 0) {
                            stringBuilder.append(",").append(emulatorFile);
                        }
                    }
                    found_path = stringBuilder.toString().replaceFirst(",", "");
                    if (!TextUtils.isEmpty(found_path.trim())) {
                        bs.appendChild(LocationXmlBuilder.createTextElement(doc, "found_path", found_path));
                    }
                }
                element.appendChild(bs);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("emulators", ex, customTags));
            }
            // isMocked and isRooted are shared by the mocked_location, rooted and env feature
            // blocks below.
            boolean isMocked = false;
            boolean isRooted = false, isCellular = params.isCellularOnly();
            // Any root method or any emulator marker makes the device rooted.
            if (!securityInfo.rootMethods.isEmpty() || !deviceInfo.emulatorNames.isEmpty()) {
                isRooted = true;
            }
            try {
                Element ems = doc.createElement("mocked_location");
                // Below API 23 this starts from the RootDetector mock setting; from API 23 it
                // starts false. It is then ORed with the sensor-set check, and with the cached-map
                // check when that check is enabled, which also writes the cached attribute.
                isMocked = AndroidVersion.isMarshmallowOrAbove() ? false : RootDetector.isMockLocationEnabled();
                isMocked |= com.velvetec.util.DeviceInfo.hasMockLocationInSets(sensorLocations);
                if (params.isCachedLocationCheckEnabled()) {
                    boolean isCached = com.velvetec.util.DeviceInfo.hasMockLocationInMap(locations);
                    isMocked |= isCached;
                    ems.setAttribute("cached", isCached ? "1" : "0");
                }
                ems.appendChild(doc.createTextNode(isMocked ? "1" : "0"));
                element.appendChild(ems);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("mocked_location", ex, customTags));
            }
            try {
                Element ems = doc.createElement("rooted");
                // The text is 1 when isRooted is true, or when the cellular-only flag is set and
                // the location is mocked. For example, with no root methods or emulators,
                // cellular-only and mocked still give "1".
                ems.appendChild(doc.createTextNode(isRooted || (isCellular && isMocked) ? "1" : "0"));
                element.appendChild(ems);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("rooted", ex, customTags));
            }
            // Only DOMException is caught here, and env stays null if creating it fails.
            Element env = null;
            try {
                env = LocationXmlBuilder.createTextElement(doc, "env", "");
                env.setAttribute("os", "android");
            } catch (DOMException ex) {
                omitted_tags.add(handleTagError("env", ex, customTags));
            }
            try {
                // An emulator feature holds the comma-joined emulator names, and
                // ALLOW_MOCK_LOCATION is added when mocked.
                if (!deviceInfo.emulatorNames.isEmpty()) {
                    Element feature = LocationXmlBuilder.createTextElement(doc, "feature",
                            TextUtils.join(",", deviceInfo.emulatorNames));
                    feature.setAttribute("id", "bluestacks");
                    env.appendChild(feature);
                }
                if (isMocked) {
                    Element feature = LocationXmlBuilder.createTextElement(doc, "feature", "");
                    feature.setAttribute("id", "ALLOW_MOCK_LOCATION");
                    env.appendChild(feature);
                }
                if (!securityInfo.rootMethods.isEmpty()) {
                    StringBuilder sbtypes = new StringBuilder();
                    StringBuilder sbpaths = new StringBuilder();
                    StringBuilder sbversions = new StringBuilder();
                    // The three lists stay parallel by position, in the map's iteration order.
                    // Each array needs at least two elements. For example, {"1": ["/x", "a"],
                    // "10": ["injected$4", ""]} gives method "1,10", path "/x,injected$4" and
                    // version "a,".
                    for (Map.Entry<String, String[]> entry : securityInfo.rootMethods.entrySet()) {
                        sbtypes.append(',').append(entry.getKey());
                        String[] info = entry.getValue();
                        sbpaths.append(',').append(info[0]);
                        sbversions.append(',').append(info[1]);
                    }
                    Element feature = LocationXmlBuilder.createTextElement(doc, "feature", "");
                    feature.setAttribute("id", "rooted");
                    feature.setAttribute("method", sbtypes.toString().replaceFirst(",", ""));
                    feature.setAttribute("path", sbpaths.toString().replaceFirst(",", ""));
                    feature.setAttribute("version", sbversions.toString().replaceFirst(",", ""));
                    env.appendChild(feature);
                }
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("feature", ex, customTags));
            }
            Element pss = null;
            try {
                // pss always carries these fixed values.
                pss = LocationXmlBuilder.createTextElement(doc, "pss", "");
                pss.setAttribute("version", "1.0");
                pss.setAttribute("ts", "0");
                pss.setAttribute("os", "android");
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("pss", ex, customTags));
            }
            try {
                Element anti_spoof = LocationXmlBuilder.createTextElement(doc, "anti_spoof", "");
                // pss is attached only if it was created; env is attached in every case.
                if (pss != null) {
                    anti_spoof.appendChild(pss);
                }
                anti_spoof.appendChild(env);
                // allow_playing is added with fixed values when the isDozeMode flag is set.
                if (params.isDozeMode()) {
                    try {
                        Element policy = LocationXmlBuilder.createTextElement(doc, "allow_playing", "0");
                        policy.setAttribute("has_check_root", "1");
                        policy.setAttribute("has_check_emulator", "1");
                        anti_spoof.appendChild(policy);
                    } catch (DOMException ex) {
                        omitted_tags.add(handleTagError("allow_playing", ex, customTags));
                    }
                }
                // mock_location_apps is written only when the collected app list has names.
                if (deviceInfo.appInfo.getNames() != null && !deviceInfo.appInfo.getNames().isEmpty()) {
                    try {
                        Element mlapps = LocationXmlBuilder.createTextElement(doc, "mock_location_apps", "");
                        for (String pack : deviceInfo.appInfo.getNames()) {
                            Element xxsub = LocationXmlBuilder.createTextElement(doc, "app", "");
                            xxsub.setAttribute("name", pack);
                            mlapps.appendChild(xxsub);
                        }
                        anti_spoof.appendChild(mlapps);
                    } catch (Exception ex) {
                        omitted_tags.add(handleTagError("mock_location_apps", ex, customTags));
                    }
                }
                if (!TextUtils.isEmpty(params.getDeviceFingerprint())) {
                    try {
                        Element appstate = LocationXmlBuilder.createTextElement(doc, "app_info", "");
                        // The five params values written here are the same ones passed to
                        // getMockLocationApps during collection. Each ClientSettings entry's
                        // getters map onto the app attributes as written.
                        appstate.setAttribute("count", deviceInfo.appInfo.getEntries().size() + "");
                        appstate.setAttribute("type", params.getDeviceFingerprint());
                        appstate.setAttribute("installer", params.isPermissionsGranted() ? "ON" : "OFF");
                        appstate.setAttribute("permissions", params.getApiKey());
                        appstate.setAttribute("permissions_required", params.isLocked() ? "ON" : "OFF");
                        appstate.setAttribute("signature", params.isGpsFixed() ? "ON" : "OFF");
                        for (ClientSettings info : deviceInfo.appInfo.getEntries()) {
                            Element item = LocationXmlBuilder.createTextElement(doc, "app", info.getDeviceId());
                            item.setAttribute("type", info.getLicenseKey());
                            item.setAttribute("installer", info.getAccountName());
                            item.setAttribute("permissions", info.getRegion());
                            item.setAttribute("signatureAlgo", info.getTimeZone());
                            item.setAttribute("signature", info.getServiceUrl());
                            appstate.appendChild(item);
                        }
                        anti_spoof.appendChild(appstate);
                    } catch (Exception ex) {
                        omitted_tags.add(handleTagError("app_info", ex, customTags));
                    }
                }
                try {
                    // The developer-mode flag is read at build time, not taken from the collected
                    // holders.
                    boolean val = RootDetector.isDeveloperSettingsEnabled(AppContext.getContext());
                    Element ds = doc.createElement("enabled_developer_mode");
                    ds.appendChild(doc.createTextNode(val ? "1" : "0"));
                    anti_spoof.appendChild(ds);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("enabled_developer_mode", ex, customTags));
                }
                // Hosts are collected on every run but reported only when isRetryable is true.
                if (params.isRetryable()) {
                    try {
                        appendHosts(doc, anti_spoof, deviceInfo.hosts);
                    } catch (Exception ex) {
                        omitted_tags.add(handleTagError("hosts", ex, customTags));
                    }
                }
                element.appendChild(anti_spoof);
            } catch (GeorequestXMLOmittedException ex) {
                throw ex;
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("anti_spoof", ex, customTags));
            }
            // The phone tag is skipped only when getUserPhone returns exactly the empty string.
            if (!"".equals(client.getUserPhone())) {
                try {
                    element.appendChild(LocationXmlBuilder.createTextElement(doc, "phone", client.getUserPhone()));
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("phone", ex, customTags));
                }
            }
            try {
                Element subelement = LocationXmlBuilder.createTextElement(doc, "sdk", "");
                // v is the fixed SDK version string. The env attribute carries the deviceId
                // argument only when it is non-empty, and h reflects isScreenOn.
                subelement.setAttribute("v", "2.5.0");
                if (!"".equals(deviceId)) {
                    subelement.setAttribute("env", deviceId);
                }
                subelement.setAttribute("own", "android");
                subelement.setAttribute("h", params.isScreenOn() ? "1" : "0");
                element.appendChild(subelement);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("sdk", ex, customTags));
            }
            try {
                Element customFieldsElement = doc.createElement("custom_fields");
                // Each client custom field becomes one custom_field, with the map value as text
                // and the key as id.
                Set<Map.Entry<String, String>> fields = client.getCustomFields().getCustomFields().entrySet();
                for (Map.Entry<String, String> item : fields) {
                    Element itemsub = LocationXmlBuilder.createTextElement(doc, "custom_field", item.getValue());
                    itemsub.setAttribute("id", item.getKey());
                    customFieldsElement.appendChild(itemsub);
                }
                element.appendChild(customFieldsElement);
            } catch (Exception e) {
                omitted_tags.add(handleTagError("custom_fields", e, customTags));
            }
            if (params.hasMobileData()) {
                // Beacons are reported only when the hasMobileData flag is set and the device
                // supports BLE. duration is cacheElapsedTime, and restart_ble is yes or no from
                // isRooted.
                if (AndroidVersion.isBleSupported()) {
                    try {
                        Element beaconsElem = LocationXmlBuilder.createTextElement(doc, "beacons", "");
                        beaconsElem.setAttribute("duration", String.valueOf(cacheElapsedTime));
                        beaconsElem.setAttribute("restart_ble", params.isRooted() ? "yes" : "no");
                        if (scan != null) {
                            JSONObject json = params.getRawJson();
                            for (int i = 0; i < scan.size(); i++) {
                                Beacon beacon = scan.get(i);
                                // Distances are recomputed only when the raw JSON is non-empty.
                                // The tx power key is uuid + major + minor, so uuid "U", major "1"
                                // and minor "2" give "U12". A missing multiplier, power or
                                // intercept key throws JSONException for that beacon only.
                                // calculateDistance changes the Beacon objects in the caller's
                                // list.
                                if (null != json && json.length() != 0) {
                                    try {
                                        int txPower = params.getTxPower(beacon.getUuid() + beacon.getMajor() + beacon.getMinor());
                                        double m = json.getDouble("multiplier");
                                        double p = json.getDouble("power");
                                        double inter = json.getDouble("intercept");
                                        beacon.calculateDistance(m, p, inter, txPower);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Element beaconElem = LocationXmlBuilder.createTextElement(doc, "beacon", "");
                                beaconElem.setAttribute("uuid", beacon.getUuid());
                                beaconElem.setAttribute("major", beacon.getMajor());
                                beaconElem.setAttribute("minor", beacon.getMinor());
                                beaconElem.setAttribute("distance", String.valueOf(beacon.getDistance()));
                                beaconElem.setAttribute("rssi", String.valueOf(beacon.getRssi()));
                                beaconElem.setAttribute("txPower", String.valueOf(beacon.getTxPower()));
                                beaconsElem.appendChild(beaconElem);
                            }
                        }
                        element.appendChild(beaconsElem);
                    } catch (Exception ex) {
                        omitted_tags.add(handleTagError("beacons", ex, customTags));
                    }
                }
            }
            if (params.isIndoor()) {
                String bssid = "";
                String ssid = "";
                try {
                    if (com.velvetec.util.DeviceInfo.isOnWifi()) {
                        WifiInfo info = com.velvetec.util.DeviceInfo.getWifiConnectionInfo();
                        if (info != null) {
                            try {
                                // The BSSID is lowercased later. Android's "<unknown ssid>"
                                // placeholder is dropped, and the quotes around the SSID are
                                // removed, so "\"Office\"" becomes "Office". The result is
                                // sanitized with "?" as the second argument.
                                if (info.getBSSID() != null) {
                                    bssid = info.getBSSID();
                                }
                                if (!info.getSSID().equalsIgnoreCase("<unknown ssid>")) {
                                    ssid = info.getSSID().replaceAll("\"", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Element liveWifi = doc.createElement("connected_wifi");
                    liveWifi.setAttribute("bssid", bssid.toLowerCase());
                    liveWifi.setAttribute("ssid", LocationXmlBuilder.sanitizeXml(ssid, "?"));
                    element.appendChild(liveWifi);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("connected_wifi", ex, customTags));
                }
                try {
                    Element connectionNode = doc.createElement("device_connection_type");
                    // The connection type text is read at build time.
                    connectionNode.appendChild(doc.createTextNode(com.velvetec.util.DeviceInfo.getActiveConnectionType(AppContext.getContext())));
                    element.appendChild(connectionNode);
                } catch (Exception ex) {
                    omitted_tags.add(handleTagError("device_connection_type", ex, customTags));
                }
            }
            // Called outside any try here; the method handles its own tag errors and can itself
            // throw GeorequestXMLOmittedException.
            appendMonitoredRegions(omitted_tags, params, customTags, doc, element);
            try {
                // Receives the same omitted_tags and customTags, so it follows the same omission
                // rule and adds its own names. Its GeorequestXMLOmittedException passes through,
                // and any other exception is recorded as "LocationData".
                LocationXmlBuilder.buildLocationXml(
                        doc, element, omitted_tags, customTags,
                        locations,
                        sensorLocations,
                        locationInfo,
                        client.getDeviceInfo(),
                        client.getTimings(),
                        client.getLocationProvider().getStatusListener().getSatellites(),
                        deviceInfo.hosts,
                        params.getSignalStrength(),
                        params.isOffline(),
                        startTime,
                        params.hasGpsSignal(),
                        params.hasWifiSignal(),
                        cellTowers,
                        cellTowersImported,
                        this.sequence,
                        params.isLogging(),
                        securityInfo.deviceId,
                        params.isGpsScan(),
                        features,
                        retryCount
                );
            } catch (GeorequestXMLOmittedException ex) {
                throw ex;
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("LocationData", ex, customTags));
            }
            try {
                // Written after every other tag, so the comma-joined name attribute covers every
                // omission, for example "dns,proxy". A failure here is only logged.
                if (!omitted_tags.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String item : omitted_tags) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(item);
                    }
                    Element omittedTagsNode = doc.createElement("omitted_tags");
                    omittedTagsNode.setAttribute("name", sb.toString());
                    element.appendChild(omittedTagsNode);
                }
            } catch (Exception ex) {
                VelveTecLogger.logException(ex, "An exception while building <{0}> tag. Details: {1}", "omitted_tags", ex.getMessage());
            }
            // The root is attached only after every child is built, so the null and exception
            // paths never leave a partial document behind.
            doc.appendChild(element);
            return doc;
        } catch (GeorequestXMLOmittedException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new GeorequestXMLOmittedException(ex, "data", "An exception while building the request data to the GeoEngine. Details: " + ex.getMessage());
        }
    }

    /**
     * Runs only when getTimezone is non-empty. If background location is not allowed, it appends
     * an empty element with err 203. Otherwise it writes one monitored_region per entry, and an
     * enter or exit time of -1 or less becomes an empty attribute: -1 gives "" and 1000 gives
     * "1000".
     */
    @VisibleForTesting
    void appendMonitoredRegions(List<String> omitted_tags, GeoResponse params, List<String> customTags, Document doc, Element element) throws GeorequestXMLOmittedException {
        if (!TextUtils.isEmpty(params.getTimezone())) {
            try {
                Element monitoredRegions = doc.createElement("monitored_regions");
                if (GeofenceManager.getInstance().isBackgroundLocationAllowed()) {
                    List <RegionEntry> regions = GeofenceManager.getInstance().getMonitoredRegions();
                    if (regions != null) {
                        for (RegionEntry entry : regions) {
                            Element monitoredRegion = doc.createElement("monitored_region");
                            monitoredRegion.setAttribute("id", entry.getRegion().getName());
                            monitoredRegion.setAttribute("lat", entry.getRegion().getLatitude() + "");
                            monitoredRegion.setAttribute("lon", entry.getRegion().getLongitude() + "");
                            monitoredRegion.setAttribute("radius", entry.getRegion().getRadius() + "");
                            String enterTs = entry.getEnterTime() > -1 ? entry.getEnterTime() + "" : "";
                            String exitTs = entry.getExitTime() > -1 ? entry.getExitTime() + "" : "";
                            monitoredRegion.setAttribute("enter_ts", enterTs);
                            monitoredRegion.setAttribute("exit_ts", exitTs);
                            monitoredRegions.appendChild(monitoredRegion);
                        }
                    }
                } else {
                    monitoredRegions.setAttribute("err", "203");
                }
                element.appendChild(monitoredRegions);
            } catch (Exception ex) {
                omitted_tags.add(handleTagError("monitored_regions", ex, customTags));
            }
        }
    }

    /**
     * Appends to the first events element only, and does nothing when the document has none.
     */
    protected void appendEvent(Document doc, String type, long timestamp) {
        NodeList events = doc.getElementsByTagName("events");
        if (events != null && events.getLength() > 0) {
            Node event = events.item(0);
            Element element = doc.createElement("event");
            element.setAttribute("name", type);
            element.setAttribute("ts", String.valueOf(timestamp));
            event.appendChild(element);
        }
    }

    /**
     * Overwrites the retry attribute on the first session_id, for example before a resend, and
     * does nothing when no session_id exists. getElementsByTagName returns elements, so the cast
     * holds.
     */
    protected void updateSessionRetry(Document doc, int count) {
        NodeList sessions = doc.getElementsByTagName("session_id");
        if (sessions != null && sessions.getLength() > 0) {
            Node session = sessions.item(0);
            Element element = (Element) session;
            element.setAttribute("retry", "" + count);
        }
    }

    /**
     * Serializes the whole document with indentation. Closing a StringWriter does nothing, so the
     * catch only logs and the string is still returned.
     */
    protected String toXmlString(Document xmlDoc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        DOMSource source = new DOMSource(xmlDoc);
        transformer.transform(source, result);
        String xml = writer.toString();
        try {
            writer.close();
        } catch (IOException e) {
            VelveTecLogger.logException(e, "Can not close the writer when transform the XML data for engine request. Details: {0}", e.getMessage());
        }
        return xml;
    }

    /**
     * The MAC address from MacAddressReader. It serves as the mac value collected by the task and
     * as the match for the sys_log warnings list. It is protected, so a subclass can override it.
     */
    protected String getDeviceIdentifier() {
        return MacAddressReader.getMacAddress();
    }
}
