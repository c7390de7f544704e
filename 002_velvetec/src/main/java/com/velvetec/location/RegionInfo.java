package com.velvetec.location;

/**
 * This class provides the information related to the regions when the monitoring of regions is enabled.
 */
public class RegionInfo {

    private String id = "";
    private int state;
    private long timestamp;
    private int radius;
    private String label;

    /**
     * enterBeacons and exitBeacons are accepted but not stored.
     */
    public RegionInfo(
            String id, int state, long timestamp, int enterBeacons, int exitBeacons,
            int radius, String label) {
        // This replaces the empty-string default even when the id passed in is null.
        this.id = id;
        this.state = state;
        this.timestamp = timestamp;
        this.radius = radius;
        this.label = label;
    }

    public int getRadius() {
        return radius;
    }

    public String getLabel() {
        return label;
    }

    /**
     * This gets the Id to which this information relates.
     *
     * @return An id of the region.
     */
    public String getId() {
        return id;
    }

    /**
     * This gets the current state of a region.
     *
     * @return The current state of the region.
     */
    public int getState() {
        return state;
    }

    /**
     * This gets the timestamp of the last recorded state.
     *
     * @return The timestamp of the last recorded state.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
