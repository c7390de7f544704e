/*
 * Keeps one shared manager that turns a region config string such as
 * "{home,52.5,13.4,200},{shop,52.6,13.5,150}" into geofences and keeps a file log of region
 * entries and exits. updateRegions checks permission, validates and parses the string, then asks
 * for one location fix; the fix drives addGeofences, which registers up to five nearby regions
 * plus an exit-only area around the fix. The enter and exit handlers strip the package prefix from
 * geofence ids and then read, change and rewrite the JSON log while holding a lock. updateRegions
 * must run first, because it creates the geofencing client and sets the id prefix; until then
 * refreshGeofences does nothing.
 */
package com.velvetec.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.velvetec.client.VelveTecClientBroadcastReceiver;
import com.velvetec.util.AndroidVersion;
import com.velvetec.util.AppContext;
import com.velvetec.util.FileUtil;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.GeoDistance;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A geofence manager that tracks entering and exiting to any regions that are provided.
 * It monitors at most the 5 closest regions (within 10 km) plus an area around the current location,
 * and keeps the entered and exited times in a file.
 */
public class GeofenceManager {

    /**
     * Created on the first getInstance call and reused after that, so all state below is shared by
     * every caller.
     */
    private static GeofenceManager instance;

    @VisibleForTesting
    GeofencingClient geofencingClient;

    @VisibleForTesting
    FusedLocationProviderClient fusedLocationClient;

    private LocationCallback locationCallback;
    private Location lastLocation;

    @VisibleForTesting
    PendingIntent geofencePendingIntent;

    @VisibleForTesting
    String requestIdPrefix = "";

    /**
     * The last config that was accepted, compared by hasRegionsChanged so that a repeated call
     * with the same string does nothing; a string that fails format validation is never stored
     * here.
     */
    @VisibleForTesting
    String lastRegionsConfig;

    @VisibleForTesting
    List<GeoRegion> regions = new ArrayList<>();

    /**
     * Holds the selection from the latest addGeofences pass, sorted nearest first.
     */
    List<GeoRegion> nearestRegions = new ArrayList<>();

    /**
     * Guards each read-modify-write of the region file in the public log methods; loadRegions and
     * saveRegions do not lock on their own.
     */
    private Lock lock = new ReentrantLock();
    
    /**
     * Updated on every updateRegions call, so isBackgroundLocationAllowed reports the result of
     * the latest check.
     */
    private boolean backgroundLocationAllowed = true;

    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    private GeofenceManager() {
    }

    /**
     * Does nothing until updateRegions has created geofencingClient. Each call replaces
     * locationCallback, and that callback uses only the first result it receives.
     */
    private void startLocationUpdates() {
        if (geofencingClient == null || AppContext.getContext() == null) {
            return;
        }
        Context context = AppContext.getContext();
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null) {
                    lastLocation = locationResult.getLastLocation();
                    // Start the search for the nearest monitored regions one single time, using the current location.
                    fusedLocationClient.removeLocationUpdates(locationCallback);

                    addGeofences();
                }
            }
        };

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(100);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Registers the nearest regions plus, when the fix lies outside the farthest one, an area
     * centred on the last fix. Nothing is added when no region lies within 10 km.
     */
    private void addGeofences() {
        if (AppContext.getContext() == null || geofencingClient == null) {
            return;
        }
        Context context = AppContext.getContext();
        // The list comes back sorted by distance to each region's edge, so its last element is the
        // farthest selected region.
        nearestRegions = findNearestRegions(lastLocation, regions);
        if (nearestRegions.isEmpty()) {
            return;
        }

        // The monitoring area reaches from the current location up to the edge of the farthest selected region.
        GeoRegion farthestCoveredRegion = nearestRegions.get(nearestRegions.size() - 1);
        double centerDistance = GeoDistance.haversineDistance(lastLocation.getLatitude(),
                farthestCoveredRegion.getLatitude(), lastLocation.getLongitude(),
                farthestCoveredRegion.getLongitude());
        // Example: the fix is 3,000 from the farthest region's centre and that region's radius is
        // 500, so the area radius is 2,500 and the area reaches that region's edge. A fix inside
        // the farthest region gives zero or less, and then no area is added.
        float radiusMonitoringArea = (float) (centerDistance - farthestCoveredRegion.getRadius());

        List<Geofence> geofenceList = new ArrayList<>();

        for (GeoRegion region : nearestRegions) {
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(requestIdPrefix + region.getName())
                    .setCircularRegion(region.getLatitude(), region.getLongitude(), region.getRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }

        // The area only reports exits, so it fires once the device leaves the ground that the
        // selection was based on.
        if (radiusMonitoringArea > 0) {
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(requestIdPrefix + "MONITORING_AREA_ID")
                    .setCircularRegion(lastLocation.getLatitude(), lastLocation.getLongitude(), radiusMonitoringArea)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }

        GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();
        // With the enter trigger, a geofence that already contains the device reports an entry as
        // soon as it is registered.
        geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        geofencingRequestBuilder.addGeofences(geofenceList);
        GeofencingRequest geofencingRequest = geofencingRequestBuilder.build();

        geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent(context))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        VelveTecLogger.info("Regions monitoring - Geofences added");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        VelveTecLogger.logException(e, "Regions monitoring - Adding geofences failed. Details: " + e.getMessage());
                    }
                });
    }

    /**
     * Measures to each region's edge by taking the centre distance minus the radius, with zero for
     * a fix inside. Example: centre 12,000 away and radius 2,500 gives 9,500, which is under the
     * 10,000 limit, so the region is kept. Returns an empty list when no region qualifies.
     */
    private List<GeoRegion> findNearestRegions(Location location, List<GeoRegion> regions) {
        List<RegionDistance> regionDistances = new ArrayList<>();
        for (GeoRegion region : regions) {
            double distance = GeoDistance.haversineDistance(location.getLatitude(), region.getLatitude(),
                    location.getLongitude(), region.getLongitude()) - region.getRadius();
            if (distance < 0) {
                distance = 0;
            }
            if (distance < 10000.0) {
                RegionDistance regionDistance = new RegionDistance();
                regionDistance.setRegion(region);
                regionDistance.setDistance(distance);
                regionDistances.add(regionDistance);
            }
        }

        List<GeoRegion> nearestRegions = new ArrayList<>();
        if (regionDistances.isEmpty()) {
            return nearestRegions;
        }
        // Sorts ascending by the compareTo in RegionDistance; the sort is stable, so regions at
        // equal distance keep their config order.
        Collections.sort(regionDistances);

        // Both branches keep the first min(size, 5) sorted regions.
        if (regionDistances.size() <= 5) {
            for (RegionDistance regionDistance : regionDistances) {
                nearestRegions.add(regionDistance.region);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                nearestRegions.add(regionDistances.get(i).region);
            }
        }

        return nearestRegions;
    }


    /**
     * Treats null and "" as the same value: empty after empty is unchanged, and any non-empty
     * string differs from a null previous value.
     */
    private boolean hasRegionsChanged(String regionsConfig) {
        if (TextUtils.isEmpty(regionsConfig)) {
            return !TextUtils.isEmpty(lastRegionsConfig);
        } else {
            return !regionsConfig.equals(lastRegionsConfig);
        }
    }

    /**
     * Removes every geofence registered with the cached PendingIntent; the call is asynchronous
     * and its result is only logged.
     */
    private void removeGeofences() {
        if (geofencingClient == null || AppContext.getContext() == null) {
            return;
        }
        geofencingClient.removeGeofences(getGeofencePendingIntent(AppContext.getContext()))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        VelveTecLogger.info("Geofences removed");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        VelveTecLogger.logException(e, "Removing geofences failed - " + e.getMessage());
                    }
                });
    }

    /**
     * Compares against names in the current config only, so an event for a region that was dropped
     * from the config returns null and is skipped by the callers.
     */
    private GeoRegion findRegionById(String requestId) {
        if (regions != null) {
            for (GeoRegion region : regions) {
                if (region.getName().equals(requestId)) {
                    return region;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole file with the given list; callers hold the lock.
     */
    private void saveRegions(List<RegionEntry> list) {
        Context context = AppContext.getContext();
        if (context == null || list == null) {
            return;
        }

        try {
            String linesString = toJson(list);
            VelveTecLogger.info("Write regions JSON: " + linesString);
            FileUtil.writeText(context, "monitored_regions_file.txt", linesString);
        } catch (JSONException e) {
            VelveTecLogger.logException(e, "Could not generate json for monitored regions. Details: {0}", e.getMessage());
        }
    }

    /**
     * Returns null when there is no context, the file is empty or the JSON cannot be parsed; the
     * enter and exit handlers treat that as an empty log.
     */
    private List<RegionEntry> loadRegions() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }

        String json = FileUtil.readText(context, "monitored_regions_file.txt");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                return parseRegions(jsonArray);
            } catch (JSONException ex) {
                VelveTecLogger.logException(ex, "Couldn't parse monitored regions from json:" + json);
            }
        }
        return null;
    }

    public void updateRegions(String regionsConfig) {
        if (AppContext.getContext() == null) {
            return;
        }

        Context context = AppContext.getContext();

        // ACCESS_BACKGROUND_LOCATION exists only from Android Q, so older versions count as
        // allowed.
        if (AndroidVersion.isAndroidQOrLater()) {
            int result = context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            backgroundLocationAllowed = result == PackageManager.PERMISSION_GRANTED;
        } else {
            backgroundLocationAllowed = true;
        }

        // Without the permission the method returns before anything changes, so geofences from an
        // earlier config stay registered.
        if (!backgroundLocationAllowed) {
            return;
        }
        
        if (!hasRegionsChanged(regionsConfig)) {
            return;    
        }
        
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(context);
        }        
        
        // The package name in front of each id keeps these geofence ids apart from those of other
        // packages.
        requestIdPrefix = context.getPackageName() + "_";
        
        if (TextUtils.isEmpty(regionsConfig)) {
            removeGeofences();
            regions.clear();
            // Storing the empty config makes the next empty call return early at the change check.
            lastRegionsConfig = regionsConfig;
            return;
        }
        
        // An invalid string leaves the previous regions and geofences in place and, because it is
        // not stored, is checked again on every call.
        if (!isValidRegionsFormat(regionsConfig)) {
            return;
        }

        // Old geofences are removed only when a previous non-empty config registered some.
        if (!TextUtils.isEmpty(lastRegionsConfig)) {
            removeGeofences();
            regions.clear();
        }
        
        lastRegionsConfig = regionsConfig;

        regions = parseRegionsString(regionsConfig);
        // parseRegionsString returns an empty list when any single region fails to parse; the
        // config is already stored, so the same string will not be retried.
        if (regions.isEmpty()) {
            return;
        }

        startLocationUpdates();
    }

    public boolean isBackgroundLocationAllowed() {
        return backgroundLocationAllowed;
    }

    /**
     * Re-runs the single-fix selection with the current regions, for example after the device has
     * moved.
     */
    public void refreshGeofences() {
        removeGeofences();
        startLocationUpdates();
    }

    /**
     * For each id with no open entry (exit time -1), adds a new entry stamped with
     * elapsedRealtime, which counts milliseconds since boot. An id that already has an open entry
     * is dropped, so staying inside a region never logs a second entry.
     */
    public void onGeofencesEntered(List<Geofence> geofences) {
        try {
            lock.lock();

            List<String> ids = new ArrayList<>();
            for (Geofence geofence : geofences) {
                ids.add(geofence.getRequestId().replace(requestIdPrefix, ""));
            }

            // A null load starts a new log, so the first event creates the file.
            List<RegionEntry> regionEntries = loadRegions();
            if (regionEntries == null) {
                regionEntries = new ArrayList<>();
            } else {
                // If the region already appears in the list without an onExit timestamp,
                // then remove it from the ids list. No need to save that again.
                for (RegionEntry regionEntry : regionEntries) {
                    if (ids.contains(regionEntry.getRegion().getName()) && regionEntry.getExitTime() == -1) {
                        ids.remove(regionEntry.getRegion().getName());
                    }
                }
            }

            long enteredTime = SystemClock.elapsedRealtime();

            for (String id : ids) {
                GeoRegion region = findRegionById(id);
                if (region != null) {
                    RegionEntry regionEntry = new RegionEntry();
                    regionEntry.setRegion(region);
                    regionEntry.setEnterTime(enteredTime);
                    regionEntries.add(regionEntry);
                }
            }

            saveRegions(regionEntries);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closes every open entry of an exited region by stamping its exit time. An exited id with no
     * open entry gets a new entry that holds only an exit time.
     */
    public void onGeofencesExited(List<Geofence> geofences) {
        try {
            lock.lock();

            List<String> ids = new ArrayList<>();
            for (Geofence geofence : geofences) {
                ids.add(geofence.getRequestId().replace(requestIdPrefix, ""));
            }

            List<RegionEntry> regionEntries = loadRegions();
            long exitTime = SystemClock.elapsedRealtime();
            if (regionEntries == null) {
                regionEntries = new ArrayList<>();
            } else {
                // If the region already appears in the list without an onExit timestamp,
                // then set its exit timestamp and remove it from the ids list.
                List<RegionEntry> entriesToRemove = new ArrayList<>();
                // Matches are collected before any id is removed, so that several open entries for
                // the same id are all closed; removing the id at the first match would leave the
                // later entries open.
                for (RegionEntry regionEntry : regionEntries) {
                    if (ids.contains(regionEntry.getRegion().getName()) && regionEntry.getExitTime() == -1) {
                        entriesToRemove.add(regionEntry);
                    }
                }
                for (RegionEntry entryToRemove : entriesToRemove) {
                    entryToRemove.setExitTime(exitTime);
                    ids.remove(entryToRemove.getRegion().getName());
                }
            }

            for (String id : ids) {
                GeoRegion region = findRegionById(id);
                if (region != null) {
                    RegionEntry regionEntry = new RegionEntry();
                    regionEntry.setRegion(region);
                    regionEntry.setExitTime(exitTime);
                    regionEntries.add(regionEntry);
                }
            }

            saveRegions(regionEntries);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes all previously logged regions that already exited in the past.
     */
    public void pruneExitedRegions() {
        // Example: a log holding A (open) and B (exited) is rewritten with only A. Nothing happens
        // when the file cannot be loaded.
        try {
            lock.lock();

            List<RegionEntry> regionEntries = loadRegions();
            if (regionEntries != null) {
                List<RegionEntry> list = new ArrayList<>();
                for (RegionEntry regionEntry : regionEntries) {
                    if (regionEntry.getExitTime() == -1) {
                        list.add(regionEntry);
                    }
                }
                saveRegions(list);
            }
        } finally {
            lock.unlock();
        }
    }

    public List<RegionEntry> getMonitoredRegions() {
        try {
            lock.lock();
            // Returns null rather than an empty list when there is no log or it cannot be parsed.
            return loadRegions();
        } finally {
            lock.unlock();
        }
    }

    //region Parsing

    @VisibleForTesting
    List<RegionEntry> parseRegions(JSONArray jsonArray) throws JSONException {
        // Keys that are missing leave the entry's default values; the key names match those
        // written by toJson, and radius is read as an int.
        List<RegionEntry> regions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            RegionEntry regionEntry = new RegionEntry();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.has("id")) {
                regionEntry.getRegion().setName(jsonObject.getString("id"));
            }
            if (jsonObject.has("lat")) {
                regionEntry.getRegion().setLatitude(jsonObject.getDouble("lat"));
            }
            if (jsonObject.has("lon")) {
                regionEntry.getRegion().setLongitude(jsonObject.getDouble("lon"));
            }
            if (jsonObject.has("radius")) {
                regionEntry.getRegion().setRadius(jsonObject.getInt("radius"));
            }
            if (jsonObject.has("enter_ts")) {
                regionEntry.setEnterTime(jsonObject.getLong("enter_ts"));
            }
            if (jsonObject.has("exit_ts")) {
                regionEntry.setExitTime(jsonObject.getLong("exit_ts"));
            }
            regions.add(regionEntry);
        }
        return regions;
    }

    @VisibleForTesting
    List<GeoRegion> parseRegionsString(String regionsConfig) {
        // The search pattern is the validation pattern without the separators. Each match keeps
        // the text between its braces, for example "home,52.5,13.4,200", and passes it to
        // GeoRegion.fromString.
        List<GeoRegion> regions = new ArrayList<>();

        if (TextUtils.isEmpty(regionsConfig)) {
            return regions;
        }

        if (!isValidRegionsFormat(regionsConfig)) {
            VelveTecLogger.errorFormat("Couldn't parse 'android_monitoring_regions' because of invalid format. Value: {0}", regionsConfig);
            return regions;
        }

        int start = 0;
        int end = 0;

        Pattern p = Pattern.compile("\\{[A-Za-z0-9]*,[0-9]*\\.[0-9]*,[0-9]*\\.[0-9]*,[0-9]*\\}");   // the pattern to search for
        Matcher m = p.matcher(regionsConfig);

        while (m.find()) {
            start = m.start() + 1;
            end = m.end() - 1;
            String possibleRegion = regionsConfig.substring(start, end);
            try {
                GeoRegion region = GeoRegion.fromString(possibleRegion);
                regions.add(region);
            } catch (Exception ex) {
                VelveTecLogger.logException(ex, "Couldn't parse an region. Value: {0}", possibleRegion);
                // One bad region discards all of them, so regions are applied only as a complete
                // set.
                regions.clear();
                return regions;
            }
        }


        return regions;
    }

    private boolean isValidRegionsFormat(String regionsConfig) {
        // matches() requires the whole string to be brace groups joined by single commas, with no
        // spaces. Latitude and longitude need a dot and digits only, with no sign, and the name
        // and radius parts may be empty.
        Pattern p = Pattern.compile("(\\{[A-Za-z0-9]*,[0-9]*\\.[0-9]*,[0-9]*\\.[0-9]*,[0-9]*\\})(,\\{[A-Za-z0-9]*,[0-9]*\\.[0-9]*,[0-9]*\\.[0-9]*,[0-9]*\\})*");
        Matcher m = p.matcher(regionsConfig);
        return m.matches();
    }


    private String toJson(List<RegionEntry> list) throws JSONException {

        JSONArray arr = new JSONArray();
        for (RegionEntry regionEntry : list) {
            JSONObject obj = new JSONObject();
            obj.put("id", regionEntry.getRegion().getName());
            obj.put("lat", regionEntry.getRegion().getLatitude());
            obj.put("lon", regionEntry.getRegion().getLongitude());
            obj.put("radius", regionEntry.getRegion().getRadius());
            obj.put("enter_ts", regionEntry.getEnterTime());
            obj.put("exit_ts", regionEntry.getExitTime());
            arr.put(obj);
        }

        return arr.toString();
    }

    //endregion

    private PendingIntent getGeofencePendingIntent(Context context) {
        // Cached so that addGeofences and removeGeofences use the same PendingIntent, which is
        // what lets a removal find the geofences that were added earlier.
        if (geofencePendingIntent != null) {
            return this.geofencePendingIntent;
        }

        Intent intent = new Intent(context, VelveTecClientBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT refers to one broadcast to the client receiver,
        // which delivers the geofence transitions.
        geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geofencePendingIntent;
    }

    /**
     * Pairs a region with its edge distance so that Collections.sort orders regions nearest first.
     */
    private class RegionDistance implements Comparable<RegionDistance> {
        private GeoRegion region;
        private double distance;

        public void setRegion(GeoRegion region) {
            this.region = region;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        @Override
        public int compareTo(RegionDistance other) {
            if (this.distance == other.distance) {
                return 0;
            }
            return this.distance > other.distance ? 1 : -1;
        }
    }
}
