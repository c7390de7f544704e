package com.velvetec.beacon.scanner.model;

/**
 * One iBeacon heard in a scan: its identity (uuid, major, minor), signal strength and the
 * transmit power it advertises (dBm at 1 m), with the estimated distance in meters.
 */
public class Beacon {
    private final String uuid;
    private final String major;
    private final String minor;
    private final int rssi;
    private final int txPower;
    private double distance;

    public Beacon(String uuid, String major, String minor, int rssi, int txPower) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
        // Curve of a common handset until the configuration gives the device's own
        calculateDistance(0.89976, 7.7095, 0.111, txPower);
    }

    public String getUuid() { return uuid; }

    public String getMajor() { return major; }

    public String getMinor() { return minor; }

    public int getRssi() { return rssi; }

    public int getTxPower() { return txPower; }

    public double getDistance() { return distance; }

    /**
     * Distance from the ratio of rssi to the calibrated power: ratio^10 below 1, otherwise
     * multiplier * ratio^power + intercept. 32767 (no calibration for this beacon) uses the
     * advertised power; -1 when there is no signal to compare.
     */
    public void calculateDistance(double multiplier, double power, double intercept, int calibratedTxPower) {
        int reference = calibratedTxPower != 32767 ? calibratedTxPower : txPower;
        if (rssi == 0 || reference == 0) {
            distance = -1.0;
            return;
        }
        double ratio = rssi * 1.0 / reference;
        distance = ratio < 1.0 ? Math.pow(ratio, 10) : multiplier * Math.pow(ratio, power) + intercept;
    }
}
