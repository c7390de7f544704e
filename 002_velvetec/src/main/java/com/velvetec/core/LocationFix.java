/*
 * Wraps an Android Location with a timestamp, an optional source, label and priority, and an
 * enabled flag that starts true. Its natural order puts the smaller accuracy value first and, on a
 * tie, the earlier timestamp. SortedFixSet relies on this order, and fixes that compare as equal
 * count as duplicates there, so two fixes with the same accuracy and timestamp cannot both be
 * stored.
 */
package com.velvetec.core;

import android.location.Location;
import android.support.annotation.NonNull;

public class LocationFix implements Comparable<LocationFix> {

    private Location location;
    private String source;
    private String label;
    private long timestamp;
    private boolean enabled = true;

    protected int priority;

    public LocationFix(@NonNull Location location, long timestamp) {
        this.location = location;
        this.timestamp = timestamp;
    }

    public LocationFix(@NonNull Location location, long timestamp, String source, String label, int priority) {
        this.location = location;
        this.timestamp = timestamp;
        this.source = source;
        this.label = label;
        this.priority = priority;
    }

    public Location getLocation() {
        return location;
    }

    public String getProvider() {
        return location.getProvider();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(@NonNull LocationFix o) {
        // Example: accuracies 5 and 12 give -1, and equal accuracies with timestamps 100 and 200
        // also give -1. A NaN accuracy fails both < and >, so it counts as equal and falls through
        // to the timestamp.
        int byAccuracy = location.getAccuracy() < o.getLocation().getAccuracy() ? -1 : (location.getAccuracy()
                > o.getLocation().getAccuracy()) ? 1 : 0;
        if (byAccuracy != 0) {
            return byAccuracy;
        }
        return timestamp < o.getTimestamp() ? -1 : (timestamp > o.getTimestamp() ? 1 : 0);
    }

}
