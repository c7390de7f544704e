/*
 * Builds the XML body of a location request from device, provider and sensor state, and parses the
 * XML reply. buildLocationXml is the entry point: it first calls appendSimulation to add a
 * <simulation> block of diagnostics, then writes one best fix per provider as a gps, wifi or gsm
 * tag, and adds placeholder tags with err 203 or 204 for sources that produced nothing. Each tag
 * is built inside its own try block, and handleTagError decides whether a failure only adds the
 * tag name to tagErrors or aborts the build with GeorequestXMLOmittedException. parseResponse sets
 * the static errorCode, which setLocationAttributes writes into later location tags, so the
 * outcome of one reply shows up in the next request. buildConfigRequest separately serializes a
 * conf_req document to a string.
 */
package com.velvetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvetec.client.ConfigSetting;
import com.velvetec.client.GeorequestXMLOmittedException;
import com.velvetec.core.LocationFix;
import com.velvetec.core.SortedFixSet;
import com.velvetec.location.CellTower;
import com.velvetec.location.GpsFix;
import com.velvetec.location.RegionInfo;
import com.velvetec.location.SatelliteInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * All members are static, so errorCode and usbConnected are shared by every caller in the process.
 */
public class LocationXmlBuilder {

    /**
     * Written into the "err" attribute of every location tag. It is set to 8 when a response fails
     * to parse, and back to 0 when a later response parses.
     */
    private static int errorCode = 0;
    /**
     * Public and mutable; it is read only when appendSimulation writes <usb_connection>, so its
     * value at that moment is what gets sent.
     */
    public static boolean usbConnected = false;

    /**
     * Checks substrings in a fixed order, so the first match wins: a provider name containing both
     * "network" and "gps" yields "NP". A name matching none of them yields "U", and a "fused" name
     * gets the Play services version appended, for example "GP (Version: x)".
     */
    protected static String providerCode(LocationFix fix) {
        String provider = "U";
        if (fix.getProvider().contains("network")) {
            provider = "NP";
        } else if (fix.getProvider().contains("fused")) {
            provider = "GP (Version: " + DeviceInfo.getPlayServicesVersion() + ")";
        } else if (fix.getProvider().contains("gps")) {
            provider = "SP";
        } else if (fix.getProvider().contains("ExternalLocationProvider")) {
            provider = "EP";
        }

        return provider;
    }

    /**
     * Adds one <satellite> per map entry, in the map's iteration order, under a single
     * <satellites> element. used_in_fix_count counts the entries flagged as used. For example,
     * three satellites with two used give "2", and an empty map still yields <satellites
     * used_in_fix_count="0"/>.
     */
    private static void appendSatellites(Document document, Element root, Map<Integer, SatelliteInfo> satellites) {
        Element satelliteElement;
        Element tmpRoot = document.createElement("satellites");
        int countUsed = 0;
        for (Map.Entry<Integer, SatelliteInfo> entry : satellites.entrySet()) {
            SatelliteInfo satelliteInfo = entry.getValue();
            satelliteElement = document.createElement("satellite");
            satelliteElement.setAttribute("prn", "" + satelliteInfo.getPrn());
            satelliteElement.setAttribute("snr", "" + satelliteInfo.getSnr());
            satelliteElement.setAttribute("svid", "" + satelliteInfo.getSvid());
            satelliteElement.setAttribute("cn", "" + satelliteInfo.getCn0DbHz());
            satelliteElement.setAttribute("constellation", satelliteInfo.getConstellationName());
            satelliteElement.setAttribute("azimuth", satelliteInfo.getAzimuth() + "");
            satelliteElement.setAttribute("elevation", satelliteInfo.getElevation() + "");
            satelliteElement.setAttribute("almanac", satelliteInfo.hasAlmanac() ? "1" : "0");
            satelliteElement.setAttribute("ephemeris", satelliteInfo.hasEphemeris() ? "1" : "0");
            satelliteElement.setAttribute("used_in_fix", satelliteInfo.isUsedInFix() ? "1" : "0");
            if (satelliteInfo.isUsedInFix()) {
                ++countUsed;
            }
            tmpRoot.appendChild(satelliteElement);
        }
        // Set after the loop so that the count covers every entry appended above.
        tmpRoot.setAttribute("used_in_fix_count", countUsed + "");

        root.appendChild(tmpRoot);
    }

    /**
     * Always appends an <extras> element, which stays empty when the location or its extras bundle
     * is null. Each value is written through string concatenation, so a null value becomes the
     * text "null".
     */
    private static void appendLocationExtras(Document document, Location location, Element root) throws Exception {
        Element extras = document.createElement("extras");

        Bundle locationExtras = location == null ? null : location.getExtras();

        if (locationExtras != null) {
            for (String key : locationExtras.keySet()) {
                Object obj = locationExtras.get(key);
                try {
                    // Keys of the form "name:a:b" become <name pf1="a" pf2="b">
                    String[] keyParts = key.split(":");

                    // A key that is not a legal XML element name makes createElement throw. The
                    // catch below handles it per key, so the remaining keys are still written. A
                    // key with no colon gets no pf attributes.
                    Element tmp = document.createElement(keyParts[0]);
                    for (int i = 1; i < keyParts.length; i++) {
                        tmp.setAttribute("pf" + i, keyParts[i]);
                    }
                    tmp.appendChild(document.createTextNode(obj + ""));

                    extras.appendChild(tmp);
                } catch (Exception e) {
                    VelveTecLogger.warn("Can not get location extras data. Details: " + e.getMessage());
                }
            }
        }

        root.appendChild(extras);
    }

    // Failures of omittable tags are logged and reported; any other failure aborts the request.
    private static String handleTagError(String tag, Exception e, List<String> omittedTags) throws GeorequestXMLOmittedException {
        // A null omittedTags list means no tag can be omitted, so any failure routed here aborts
        // the build. The returned tag name is what callers append to tagErrors.
        if (omittedTags != null && omittedTags.contains(tag)) {
            VelveTecLogger.logException(e, "An exception while building <{0}> tag. Details: {1}", tag, e.getMessage());
            return tag;
        }
        else {
            throw new GeorequestXMLOmittedException(e, tag,
                    "An exception while building <" + tag + "> tag. Details: " + e.getMessage());
        }
    }

    /**
     * Builds the <simulation> section from independent subsections, each in its own try block, so
     * an omittable failure drops only that subsection. The section is attached to root only at the
     * end, so an exception that escapes the inner handlers leaves out the whole block. As a side
     * effect it can remove "ExternalLocationProvider" from the caller's locations map.
     * buildLocationXml then picks its tags from the reduced map.
     */
    protected static void appendSimulation(Document document, Element root, List<String> tagErrors, List<String> omittedTags,
                                           Map<String, Location> cached_location, Map<String, SortedFixSet> locations,
                                           GpsFix nmeaFix,  List<CellTower> towers, Map<String, String> locationServices,
                                           Map<String, Map<String, Object>> events, Map<Integer, SatelliteInfo> satellites,
                                           List<ConnectionScanner.Connection> remoteHosts, boolean olsdEnabled, int retryCount,
                                           boolean includeRomBuildInfo, String romBuildInfo)
            throws GeorequestXMLOmittedException {
        try {
            Element simulationSection = document.createElement("simulation");

            try {
                Element locationServicesElement = document.createElement("location_services");

                // With a null map the element is still appended, with no text and no attributes. A
                // missing key inside a non-null map is written as the text "null".
                if (locationServices != null) {
                    locationServicesElement.setTextContent(locationServices.get("location_services") + "");
                    locationServicesElement.setAttribute("gp_version", locationServices.get("gp_version") + "");
                    locationServicesElement.setAttribute("network", locationServices.get("network") + "");
                    locationServicesElement.setAttribute("gps", locationServices.get("gps") + "");
                    // mode is added only when the key exists, while the other three attributes are
                    // always set, even if their values are missing.
                    if (locationServices.containsKey("mode")) {
                        locationServicesElement.setAttribute("mode", locationServices.get("mode") + "");
                    }
                }

                simulationSection.appendChild(locationServicesElement);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("location_services", e, omittedTags));
            }

            try {
                Element olsdElement = document.createElement("olsd");
                olsdElement.setTextContent(olsdEnabled ? "1" : "0");
                simulationSection.appendChild(olsdElement);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("olsd", e, omittedTags));
            }

            try {
                Element retrycountElement = document.createElement("retrycount");
                retrycountElement.setTextContent(String.valueOf(retryCount));
                simulationSection.appendChild(retrycountElement);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("retrycount", e, omittedTags));
            }

            try {
                Element usbElement = document.createElement("usb_connection");
                usbElement.setTextContent(usbConnected ? "1" : "0");
                simulationSection.appendChild(usbElement);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("usb_connection", e, omittedTags));
            }

            // The same port string is written to tcp and passed, together with remoteHosts, to
            // DeviceInfo.hasShellProcessNamed to set hasRemote.
            try {
                Element adbElement = document.createElement("adb");
                adbElement.setTextContent(DeviceInfo.isAdbEnabled() ? "1" : "0");
                String port = DeviceInfo.getAdbTcpPort();
                adbElement.setAttribute("tcp", port);
                adbElement.setAttribute("hasRemote", DeviceInfo.hasShellProcessNamed(remoteHosts, port) ? "1" : "0");
                simulationSection.appendChild(adbElement);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("adb", e, omittedTags));
            }

            // Written only when the caller asks for it; otherwise no rom_build_info element
            // appears.
            if (includeRomBuildInfo) {
                try {
                    Element romBuildInfoElement = document.createElement("rom_build_info");
                    romBuildInfoElement.setTextContent(romBuildInfo);
                    simulationSection.appendChild(romBuildInfoElement);
                }
                catch (Exception e) {
                    tagErrors.add(handleTagError("rom_build_info", e, omittedTags));
                }
            }

            try {
                appendSatellites(document, simulationSection, satellites);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("satellites", e, omittedTags));
            }

            // Unlike <satellites>, the <pct> element is left out entirely when there are no
            // towers. When present, count equals the number of <ct> children.
            if (towers != null && towers.size() > 0) {
                try {
                    Element towersSection = document.createElement("pct");
                    towersSection.setAttribute("count", String.valueOf(towers.size()));
                    for (CellTower tower : towers) {
                        Element towerSection = document.createElement("ct");
                        towerSection.setAttribute("cid", String.valueOf(tower.getCid()));
                        towerSection.setAttribute("mcc", String.valueOf(tower.getMcc()));
                        towerSection.setAttribute("mnc", String.valueOf(tower.getMnc()));
                        towerSection.setAttribute("lac", String.valueOf(tower.getLac()));
                        towerSection.setAttribute("ss", String.valueOf(tower.getSignalStrength()));
                        towerSection.setAttribute("age", String.valueOf(tower.getAge()));
                        towersSection.appendChild(towerSection);
                    }
                    simulationSection.appendChild(towersSection);
                }
                catch (Exception e) {
                    tagErrors.add(handleTagError("pct", e, omittedTags));
                }
            }

            try {
                Element wifiadapterSection = document.createElement("wifiadapter");
                wifiadapterSection.setAttribute("status", DeviceInfo.isWifiEnabled() ? "ON" : "OFF");

                // scan stays "" below Jelly Bean MR2 or when the WifiManager call throws. That
                // inner failure is only logged, so the wifiadapter tag is still added with its
                // status.
                String wifiScan = "";
                if (AndroidVersion.isJellyBeanMr2OrHigher()) {
                    try {
                        WifiManager wifiManager = (WifiManager) AppContext.
                                getSystemServiceSafely(Context.WIFI_SERVICE);
                        wifiScan = wifiManager.isScanAlwaysAvailable() ? "ON" : "OFF";
                    }
                    catch (Exception e) {
                        VelveTecLogger.warn("Can not check wifi scanning permission. Details: " + e.getMessage());
                    }
                }
                wifiadapterSection.setAttribute("scan", wifiScan);

                simulationSection.appendChild(wifiadapterSection);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("wifiadapter", e, omittedTags));
            }

            try {
                // The <cached_location> element is always appended, even if empty. Each non-null
                // entry becomes a child element named after its map key, and null locations are
                // skipped.
                Element cachedLocations = document.createElement("cached_location");
                if (cached_location != null && cached_location.size() > 0) {
                    for (Map.Entry<String, Location> entry : cached_location.entrySet()) {
                        Location location = entry.getValue();
                        if (location != null) {
                            Element cachedLocation = document.createElement(entry.getKey());
                            cachedLocation.setAttribute("lat", String.valueOf(location.getLatitude()));
                            cachedLocation.setAttribute("lon", String.valueOf(location.getLongitude()));
                            cachedLocation.setAttribute("acc", String.valueOf(location.getAccuracy()));
                            cachedLocation.setAttribute("alt", String.valueOf(location.getAltitude()));
                            cachedLocation.setAttribute("speed", String.valueOf(location.getSpeed()));
                            cachedLocation.setAttribute("bearing", String.valueOf(location.getBearing()));
                            // elapsed is always present but empty below Jelly Bean MR1, whereas
                            // mock is left out completely below Jelly Bean MR2.
                            if (AndroidVersion.isJellyBeanMr1OrHigher()) {
                                cachedLocation.setAttribute("elapsed", String.valueOf(location.getElapsedRealtimeNanos()));
                            } else {
                                cachedLocation.setAttribute("elapsed", "");
                            }
                            if (AndroidVersion.isJellyBeanMr2OrHigher()) {
                                cachedLocation.setAttribute("mock", location.isFromMockProvider() ? "1" : "0");
                            }

                            try {
                                appendLocationExtras(document, location, cachedLocation);
                            }
                            catch (Exception e) {
                                tagErrors.add(handleTagError("extras", e, omittedTags));
                            }

                            cachedLocations.appendChild(cachedLocation);
                        }

                    }
                }
                simulationSection.appendChild(cachedLocations);
            }
            catch (GeorequestXMLOmittedException e) {
                throw e;
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("cached_location", e, omittedTags));
            }

            try {
                Element nmeaElement = document.createElement("nmea");
                // The <nmea> element is always appended but has attributes only when a fix with a
                // non-zero UTC time exists. Position attributes are added only when isTimeSet is
                // true. For example, a non-zero utc with no time set gives <nmea fix="0"
                // utc="..."/>.
                if (nmeaFix != null && nmeaFix.getUtcTime() != 0) {
                    boolean isTimeSet = nmeaFix.isTimeSet();
                    if (isTimeSet) {
                        nmeaElement.setAttribute("lat", String.valueOf(nmeaFix.getLatitude()));
                        nmeaElement.setAttribute("lon", String.valueOf(nmeaFix.getLongitude()));
                        nmeaElement.setAttribute("acc", String.valueOf(nmeaFix.getAccuracy()));
                        nmeaElement.setAttribute("alt", String.valueOf(nmeaFix.getAltitude()));
                        nmeaElement.setAttribute("speed", String.valueOf(nmeaFix.getSpeed()));
                        nmeaElement.setAttribute("bearing", String.valueOf(nmeaFix.getBearing()));
                        if (AndroidVersion.isJellyBeanMr1OrHigher()) {
                            nmeaElement.setAttribute("elapsed", String.valueOf(nmeaFix.getElapsedRealtimeNanos()));
                        } else {
                            nmeaElement.setAttribute("elapsed", "");
                        }

                    }

                    nmeaElement.setAttribute("fix", isTimeSet ? "1" : "0");
                    nmeaElement.setAttribute("utc", String.valueOf(nmeaFix.getUtcTime()));
                }
                simulationSection.appendChild(nmeaElement);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("nmea", e, omittedTags));
            }

            // Decided inside the loop but applied only after the simulation section is attached,
            // so external fixes still appear in this request before they are dropped from the map.
            boolean clearExternal = false;
            if (locations != null) {
                if (locations.size() > 0) {
                    try {
                        for (Map.Entry<String, SortedFixSet> entry : locations.entrySet()) {
                            try {
                                // The provider key becomes the element name, and count is the size
                                // of its fix set. Each fix is then written as <data> in the set's
                                // iteration order.
                                Element locationSection = document.createElement(entry.getKey());
                                SortedFixSet fixes = entry.getValue();
                                locationSection.setAttribute("count", String.valueOf(fixes.size()));

                                for (LocationFix fix : fixes) {
                                    Element data = document.createElement("data");
                                    data.setAttribute("ts", String.valueOf(fix.getTimestamp()));
                                    data.setAttribute("lat", String.valueOf(fix.getLocation().getLatitude()));
                                    data.setAttribute("lon", String.valueOf(fix.getLocation().getLongitude()));
                                    data.setAttribute("acc", String.valueOf(fix.getLocation().getAccuracy()));
                                    data.setAttribute("alt", String.valueOf(fix.getLocation().getAltitude()));
                                    data.setAttribute("speed", String.valueOf(fix.getLocation().getSpeed()));
                                    data.setAttribute("bearing", String.valueOf(fix.getLocation().getBearing()));
                                    if (AndroidVersion.isJellyBeanMr1OrHigher()) {
                                        data.setAttribute("elapsed", String.valueOf(fix.getLocation().getElapsedRealtimeNanos()));
                                    } else {
                                        data.setAttribute("elapsed", "");
                                    }
                                    if (AndroidVersion.isJellyBeanMr2OrHigher()) {
                                        data.setAttribute("mock", fix.getLocation().isFromMockProvider() ? "1" : "0");
                                    }

                                    try {
                                        appendLocationExtras(document, fix.getLocation(), data);
                                    }
                                    catch (Exception e) {
                                        tagErrors.add(handleTagError("extras", e, omittedTags));
                                    }

                                    // Only external-provider fixes carry <request> and <response>
                                    // children, filled from the fix's source and label.
                                    if (entry.getKey().equals("ExternalLocationProvider")) {
                                        Element request = document.createElement("request");
                                        request.setTextContent(fix.getSource());
                                        Element response = document.createElement("response");
                                        response.setTextContent(fix.getLabel());
                                        data.appendChild(request);
                                        data.appendChild(response);

                                        // This depends on the best fix of the whole set, not the
                                        // current fix, so every fix in the set gives the same
                                        // answer.
                                        if (entry.getValue().getBest().getPriority() != 0) {
                                            clearExternal = true;
                                        }
                                    }

                                    locationSection.appendChild(data);
                                }

                                simulationSection.appendChild(locationSection);
                            }
                            catch (GeorequestXMLOmittedException e) {
                                throw e;
                            }
                            catch (Exception e) {
                                // A failure drops only this provider's element, and the tag error
                                // is named after the provider key, not a fixed tag.
                                tagErrors.add(handleTagError(entry.getKey(), e, omittedTags));
                            }
                        }
                    }
                    catch (GeorequestXMLOmittedException e) {
                        throw e;
                    }
                    catch (Exception e) {
                        // The per-entry catch above handles failures inside the loop, so this
                        // handler only sees failures from iterating the map itself. Returning here
                        // skips <events>, skips attaching <simulation> to root and skips the
                        // external-provider removal.
                        tagErrors.add(handleTagError("simulation", e, omittedTags));
                        return;
                    }
                }
            }

            try {
                Element eventsSection = document.createElement("events");
                // A null events map throws here, and the failure is reported under "events". Each
                // inner map becomes one <event> whose attributes are its keys.
                for (Map.Entry<String, Map<String, Object>> entry : events.entrySet()) {
                    Element event = document.createElement("event");
                    for (Map.Entry<String, Object> eventEntry : entry.getValue().entrySet()) {
                        String eventEntryValue = eventEntry.getValue().toString();
                        if (!TextUtils.isEmpty(eventEntryValue)) {
                            // Keeps only the text before the first "@", so "abc@12" is written as
                            // "abc", and a value without "@" is kept whole.
                            eventEntryValue = eventEntryValue.split("@")[0];
                        }
                        event.setAttribute(eventEntry.getKey(), eventEntryValue);
                    }
                    eventsSection.appendChild(event);
                }
                simulationSection.appendChild(eventsSection);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("events", e, omittedTags));
            }

            root.appendChild(simulationSection);
            if (clearExternal) {
                locations.remove("ExternalLocationProvider");
            }
        }
        catch (GeorequestXMLOmittedException e) {
            throw e;
        }
        catch (Exception e) {
            tagErrors.add(handleTagError("simulation", e, omittedTags));
        }
    }

    /**
     * Must run appendSimulation first, because that call may remove the external provider from
     * locations, which changes the wifi-or-gsm choice below. After the location tags it adds wifi
     * and gps placeholders and the significant locations. With no locations it writes only the
     * simulation block and both placeholders.
     */
    public static void buildLocationXml(Document doc, Element root, List<String> tagErrors, List<String> omittedTags,
                                        Map<String, Location> cached_location, Map<String, SortedFixSet> locations,
                                        GpsFix nmeaFix, Map<String, String> locationServices,
                                        Map<String, Map<String, Object>> events, Map<Integer, SatelliteInfo> satellites,
                                        List<ConnectionScanner.Connection> remoteHosts, int minAccuracy,
                                        boolean useProviderFusion, long lastWifiScanTimestamp,
                                        boolean needAddWifiInfo, boolean isAdapterOn, List<CellTower> towers,
                                        boolean olsdEnabled, int retryCount,
                                        boolean includeRomBuildInfo, String romBuildInfo,
                                        boolean useFusedProvider, List<String> significantLocations,
                                        int significantError)
            throws GeorequestXMLOmittedException {
        appendSimulation(doc, root, tagErrors, omittedTags, cached_location, locations, nmeaFix, towers,
                locationServices, events, satellites, remoteHosts, olsdEnabled, retryCount, includeRomBuildInfo,
                romBuildInfo);

        if (locations != null && locations.size() > 0) {
            boolean isUsedInFusion = false;
            boolean isUsedInFusionWifi = false;
            boolean hasNetwork = locations.containsKey("network");
            boolean hasFusion = locations.containsKey("fused");
            // Ensures at most one element per tag name. When two providers map to the same name,
            // the one reached first in the map's iteration order is written and the other is
            // dropped without a tag error.
            Set<String> tags = new HashSet<String>();
            for (String key : locations.keySet()) {
                VelveTecLogger.info(String.format("Current location provider is [%s]", key));

                String tagName = "";
                LocationFix fix = locations.get(key).getBest();

                // A provider whose best fix is disabled produces no tag. Because the loop skips
                // it, the placeholder logic below may stand in for it.
                if (!fix.isEnabled()) continue;

                if (key.equals("gps")) {
                    tagName = "gps";
                }
                else if (key.equals("network") || key.equals("fused")) {
                    // Only one of network and fused is used. With useFusedProvider set, the fused
                    // key is skipped; otherwise network is skipped whenever a fused entry exists.
                    if (useFusedProvider) {
                        if (key.equals("fused")) {
                            continue;
                        }
                    }
                    else {
                        if (key.equals("network") && hasFusion) {
                            continue;
                        }
                    }
                    // A fix without a location counts as accuracy 0, which always passes the
                    // threshold. For example, with minAccuracy 100, an accuracy of 35 gives "wifi"
                    // and 1500 gives "gsm", unless an external provider is present and fusion is
                    // off.
                    float acc = fix != null && fix.getLocation() != null ? fix.getLocation().getAccuracy() : 0;
                    boolean isAccuracyBelowThreshold = acc <= minAccuracy;

                    if (isAccuracyBelowThreshold ||
                            (locations.containsKey("ExternalLocationProvider") && !useProviderFusion)) {
                        tagName = "wifi";
                    }
                    else {
                        tagName = "gsm";
                        isUsedInFusion = true;
                    }
                }
                else {
                    // Every key other than gps, network and fused, including an external provider
                    // still in the map, is written under the gsm name.
                    tagName = "gsm";
                    isUsedInFusion = true;
                }

                if (fix == null) continue;

                // isUsedInFusion is set before this point, so a gsm tag that fails to build below
                // still suppresses the gsm placeholder.
                if (!tags.contains(tagName)) {
                    try {
                        Element tag = doc.createElement(tagName);
                        setLocationAttributes(tag, fix, providerCode(fix), events);
                        if (tagName.equals("wifi")) {
                            isUsedInFusionWifi = true;
                            // The wifi tag gets the scan timestamp and access point list only when
                            // needAddWifiInfo is set. isUsedInFusionWifi is set either way.
                            if (needAddWifiInfo) {
                                tag.setAttribute("ts", String.valueOf(lastWifiScanTimestamp));
                                appendWifiAccessPoints(doc, tag, isAdapterOn);
                            }
                        }
                        root.appendChild(tag);
                        tags.add(tagName);
                    }
                    catch (Exception e) {
                        tagErrors.add(handleTagError(tagName, e, omittedTags));
                    }
                }
            }

            // Adds a gsm placeholder when fusion is requested but no provider was routed to gsm.
            // err is 204 when the network provider is disabled and 203 otherwise.
            if (!isUsedInFusion && !tags.contains("gsm") && useProviderFusion) {
                try {
                    Element gsm = doc.createElement("gsm");

                    LocationManager manager = (LocationManager)AppContext.getSystemServiceSafely(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        gsm.setAttribute("err", "204");
                    }
                    else {
                        gsm.setAttribute("err", "203");
                    }

                    root.appendChild(gsm);
                    tags.add("gsm");
                }
                catch (Exception e) {
                    tagErrors.add(handleTagError("gsm", e, omittedTags));
                }
            }

            // appendWifiStatus writes nothing when wifi was used. Otherwise a missing source gets
            // the full 203 or 204 check, while a source that exists but was not routed to wifi
            // gets a placeholder with no err attribute.
            try {
                boolean wifiUsed = tags.contains("wifi");
                if (useFusedProvider) {
                    if (!locations.containsKey("network")) {
                        appendWifiStatus(wifiUsed, doc, root, isAdapterOn, needAddWifiInfo, false);
                    }
                    else if (!isUsedInFusionWifi) {
                        appendWifiStatus(wifiUsed, doc, root, isAdapterOn, needAddWifiInfo, true);
                    }
                }
                else {
                    if (!locations.containsKey("network") && !locations.containsKey("fused")) {
                        appendWifiStatus(wifiUsed, doc, root, isAdapterOn, needAddWifiInfo, false);
                    }
                    else if (!isUsedInFusionWifi) {
                        appendWifiStatus(wifiUsed, doc, root, isAdapterOn, needAddWifiInfo, true);
                    }
                }
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("wifi", e, omittedTags));
            }

            try {
                // A gps placeholder is added only when there is no gps key at all. A gps entry
                // whose fix was disabled or failed to build gets no placeholder.
                if (!locations.containsKey("gps"))  {
                    boolean gpsUsed = tags.contains("gps");
                    appendGpsStatus(gpsUsed, doc, root);
                }
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("gps", e, omittedTags));
            }

            try {
                // Significant locations are written only in this branch, so a request with no
                // locations never carries them.
                appendSignificantLocations(doc, root, significantLocations, significantError);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("significant_locations", e, omittedTags));
            }
        }
        else {
            // With no location data, both placeholders run their full enabled-provider checks,
            // because nothing was routed to either tag.
            try {
                appendWifiStatus(false, doc, root, isAdapterOn, needAddWifiInfo, false);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("wifi", e, omittedTags));
            }
            try {
                appendGpsStatus(false, doc, root);
            }
            catch (Exception e) {
                tagErrors.add(handleTagError("gps", e, omittedTags));
            }
        }
    }

    /**
     * wps is the number of scan results, or 0 when the list is null. <access_points> is left out
     * for a null list but appears empty for an empty one.
     */
    private static void appendWifiAccessPoints(Document document, Element wifi, boolean isAdapterOn) {
        List<RegionInfo> accessPoints = getAccessPoints();
        int wps = accessPoints != null ? accessPoints.size() : 0;
        wifi.setAttribute("wps", String.valueOf(wps));

        if (accessPoints != null) {
            Element accessPointsElement = document.createElement("access_points");
            accessPointsElement.setAttribute("adapter_auto_on", isAdapterOn ? "1" : "0");
            for (RegionInfo scanResult : accessPoints) {
                Element ap = document.createElement("ap");

                // The RegionInfo getters map onto the request's attribute names: id to macAddress,
                // state to signalStrength, timestamp to age and radius to frequency.
                ap.setAttribute("macAddress", scanResult.getId());
                ap.setAttribute("signalStrength", String.valueOf(scanResult.getState()));
                ap.setAttribute("age", String.valueOf(scanResult.getTimestamp()));
                ap.setAttribute("frequency", String.valueOf(scanResult.getRadius()));
                // Characters that XML cannot hold are replaced with "?", so a malformed SSID still
                // serializes.
                ap.setAttribute("ssid", sanitizeXml(scanResult.getLabel(), "?"));
                accessPointsElement.appendChild(ap);
            }
            wifi.appendChild(accessPointsElement);
        }
    }

    /**
     * Does nothing when gps was used. Otherwise it appends an empty <gps> with err 204 when the
     * GPS provider is disabled and 203 when it is enabled.
     */
    private static void appendGpsStatus(boolean gpsUsed, Document doc, Element root) {
        if (!gpsUsed) {
            LocationManager manager = (LocationManager)AppContext.getSystemServiceSafely(Context.LOCATION_SERVICE);
            Element gps = createTextElement(doc, "gps", "");
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gps.setAttribute("err", "204");
            }
            else {
                gps.setAttribute("err", "203");
            }
            root.appendChild(gps);
        }
    }

    /**
     * cancelError only suppresses the err attribute. The access point list is still attached when
     * needAddWifiInfo is set.
     */
    private static void appendWifiStatus(boolean wifiUsed, Document doc, Element root, boolean isAdapterOn,
                                         boolean needAddWifiInfo, boolean cancelError) {
        if (!wifiUsed) {
            Element wifiElement = createTextElement(doc, "wifi", "");
            if (!cancelError) {
                LocationManager locationManager = (LocationManager)AppContext.getSystemServiceSafely(Context.LOCATION_SERVICE);
                AppContext.getContext();
                WifiManager wifiManager = (WifiManager)AppContext.getSystemServiceSafely(Context.WIFI_SERVICE);
                // 204 unless wifi and the network provider are both enabled. For example, wifi on
                // with the network provider off gives 204, and both on gives 203.
                if (!(wifiManager.isWifiEnabled() && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    wifiElement.setAttribute("err", "204");
                }
                else {
                    wifiElement.setAttribute("err", "203");
                }
            }

            if (needAddWifiInfo) {
                appendWifiAccessPoints(doc, wifiElement, isAdapterOn);
            }

            root.appendChild(wifiElement);
        }
    }


    /**
     * Flattens the direct children of the reply's root element into a map and never returns null.
     * A parse failure yields an empty map and sets errorCode to 8. For example, <r><lat
     * acc="20">52.1</lat></r> gives {lat=52.1, lat_acc=20}. A later section with the same name
     * overwrites an earlier one.
     */
    public static HashMap<String, String> parseResponse(InputStream response) {
        HashMap<String, String> out = new HashMap<String, String>();
        Document doc = null;
        DocumentBuilder documentBuilder = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DTDs so the response cannot pull in external entities
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The parser does not know this feature; it is used with its defaults
        }
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(response);
            // Reset only after a successful parse, so one good reply clears an earlier error for
            // the following location tags.
            errorCode = 0;
        } catch (Exception e) {
            errorCode = 8;
            VelveTecLogger.logException(e, "An exception occurred while getting a server response. Details: {0}", e.getMessage());
        }
        if (documentBuilder != null && doc != null) {
            Element rootElement = doc.getDocumentElement();
            NodeList sections = rootElement.getChildNodes();
            if (sections.getLength() > 0) {
                for (int i = 0; i < sections.getLength(); i++) {
                    Node node = sections.item(i);
                    // Whitespace text between sections is not an Element and is skipped.
                    if (node instanceof Element) {
                        Element section = (Element) node;
                        if (section.hasChildNodes()) {
                            // Only the first child node's value is stored. If that child is an
                            // element rather than text, the DOM node value is null, and null is
                            // stored under the section name.
                            out.put(section.getNodeName(), section.getFirstChild().getNodeValue());
                        }
                        if (section.hasAttributes()) {
                            NamedNodeMap attrs = section.getAttributes();
                            for (int j = 0; j < attrs.getLength(); j++) {
                                // Attribute keys are built as section_attribute, so they can
                                // collide with a section actually named that way. Whichever is put
                                // later wins.
                                out.put(MessageFormat.format("{0}_{1}", section.getNodeName(), attrs.item(j).getNodeName()), attrs.item(j).getNodeValue());
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * A null value becomes an empty text node, so the element always has exactly one text child.
     */
    public static Element createTextElement(Document document, String name, String value) {
        Element element = document.createElement(name);
        Text text = value == null ? document.createTextNode("") : document.createTextNode(value);
        element.appendChild(text);
        return element;
    }

    /**
     * Appends a comma after each item and then deletes the final one. For example, ["a","b"] gives
     * "a,b" and ["a"] gives "a". A null or empty list returns "", not null.
     */
    public static String joinList(List<String> list) {
        StringBuilder stringBuilder = null;

        if (list != null && !list.isEmpty()) {
            stringBuilder = new StringBuilder();
            for (String chunk : list) {
                stringBuilder.append(chunk);
                stringBuilder.append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder == null ? "" : stringBuilder.toString();
    }

    /**
     * Writes the fix's position, the provider code and the current errorCode, so the err value
     * reflects the last parseResponse call. The elapsed attribute is skipped below Jelly Bean MR1.
     */
    static void setLocationAttributes(Element locationSection, LocationFix fix, String providerCode, Map<String, Map<String, Object>> events) {
        locationSection.setAttribute("lat", String.valueOf(fix.getLocation().getLatitude()));
        locationSection.setAttribute("lon", String.valueOf(fix.getLocation().getLongitude()));
        locationSection.setAttribute("acc", String.valueOf(fix.getLocation().getAccuracy()));
        locationSection.setAttribute("alt", String.valueOf(fix.getLocation().getAltitude()));
        locationSection.setAttribute("id", providerCode);
        locationSection.setAttribute("err", String.valueOf(errorCode));
        if (AndroidVersion.isJellyBeanMr1OrHigher()) {
            long recordedTimeGeolocationStart = DeviceInfo.getRecordedTime(events, "geolocation.start");
            // Converts nanoseconds to milliseconds before subtracting the recorded start time. For
            // example, 5,000,000,000 ns gives 5000 ms, and with a start of 4200 the attribute is
            // "800".
            long elapsedTime = fix.getLocation().getElapsedRealtimeNanos() / 1000000;
            long elapsedDiff = elapsedTime - recordedTimeGeolocationStart;

            locationSection.setAttribute("elapsed_since_geolocation_start", elapsedDiff + "");
        }
    }

    /**
     * Writes one <setting> per ConfigSetting value in declaration order, followed by a fixed
     * system_error_codes setting, and serializes the document with a default Transformer. Every
     * failure is logged rather than thrown, so callers receive a string in all cases.
     */
    @SuppressLint("NewApi")
    public static String buildConfigRequest(String akey, String token, String mac) {
        String xml = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        StringWriter writer = null;
        try {
            Document document = factory.newDocumentBuilder().newDocument();

            Element confReq = document.createElement("conf_req");
            confReq.setAttribute("akey", akey);
            confReq.setAttribute("token", token);
            confReq.setAttribute("mac", mac);
            confReq.setAttribute("api_level", Build.VERSION.SDK_INT + "");

            Element settings = document.createElement("settings");

            for (ConfigSetting configSetting : ConfigSetting.values()) {
                Element setting = document.createElement("setting");
                setting.setAttribute("id", configSetting.getId());

                settings.appendChild(setting);
            }

            Element errorSetting = document.createElement("setting");
            errorSetting.setAttribute("id", "system_error_codes");
            errorSetting.setAttribute("solution", "android");
            settings.appendChild(errorSetting);

            confReq.appendChild(settings);
            document.appendChild(confReq);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
        } catch (ParserConfigurationException e) {
            VelveTecLogger.logException(e, "An exception occurred while creating a config request. Details: {0}", e.getMessage());
        } catch (TransformerConfigurationException e) {
            VelveTecLogger.logException(e, "An exception occurred while creating a config request. Details: {0}", e.getMessage());
        } catch (TransformerException e) {
            VelveTecLogger.logException(e, "An exception occurred while creating a config request. Details: {0}", e.getMessage());
        }
        // writer is created only just before transform, so a failure while building the document
        // returns "". A failure during transform returns whatever the writer already holds.
        if (writer == null) {
            xml = "";
        } else {
            xml = writer.toString();
        }
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            VelveTecLogger.logException(e, "An exception occured while creating a config request. Details: {0}", e.getMessage());
        }
        return xml;
    }

    /**
     * Returns DeviceInfo's scan results unchanged; appendWifiAccessPoints accepts a null result
     * here.
     */
    static List<RegionInfo> getAccessPoints() {
        return DeviceInfo.getWifiScanResults();
    }

    // Replaces characters outside the XML character range
    public static String sanitizeXml(String xml, String replacement) {
        // A null input is returned as null, not as the replacement.
        if (xml == null) return null;

        return xml.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", replacement);
    }

    private static void appendSignificantLocations(Document document, Element root,
                                                   List<String> data, int error) {
        // A null list adds nothing, while an empty list adds an empty <significant_locations>. err
        // is written only when the error is non-zero.
        if (data != null) {
            Element tmpRoot = document.createElement("significant_locations");
            if (error != 0) {
                tmpRoot.setAttribute("err", error + "");
            }
            for (int i = 0; i < data.size(); i++) {
                Element tag = document.createElement("location");
                // Each string must split on ";" into at least ten fields in the fixed order below.
                // A shorter entry throws, and the caller reports it as a significant_locations
                // error. Because root.appendChild comes after the loop, no partial element is
                // attached.
                String[] locData = data.get(i).split(";");

                tag.setAttribute("provider", locData[0]);
                tag.setAttribute("acc", locData[1]);
                tag.setAttribute("alt", locData[2]);
                tag.setAttribute("bearing", locData[3]);
                tag.setAttribute("lat", locData[4]);
                tag.setAttribute("lon", locData[5]);
                tag.setAttribute("speed", locData[6]);
                tag.setAttribute("date", locData[7]);
                tag.setAttribute("elapsed", locData[8]);
                tag.setAttribute("mock", locData[9]);
                tmpRoot.appendChild(tag);
            }
            root.appendChild(tmpRoot);
        }
    }
}
