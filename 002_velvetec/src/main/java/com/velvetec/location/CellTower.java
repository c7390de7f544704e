package com.velvetec.location;

/**
 * A GSM cell seen by CellTowerTracker. Integer.MAX_VALUE marks a value that is not known.
 */
public class CellTower {
    private final int cid;
    private final int lac;
    private final int mcc;
    private final int mnc;
    private int signalStrength;
    private final long timestamp;

    /**
     * psc and arfcn are given by the tracker as unknown and not kept.
     */
    public CellTower(int cid, int lac, int mcc, int mnc, int signalStrength, int psc, int arfcn, long timestamp) {
        this.cid = cid;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
        this.signalStrength = signalStrength;
        this.timestamp = timestamp;
    }

    public int getCid() { return cid; }

    public int getLac() { return lac; }

    public int getMcc() { return mcc; }

    public int getMnc() { return mnc; }

    public int getSignalStrength() { return signalStrength; }

    public void setSignalStrength(int signalStrength) { this.signalStrength = signalStrength; }

    public long getTimestamp() { return timestamp; }

    /**
     * Milliseconds since the cell was first seen.
     */
    public long getAge() { return System.currentTimeMillis() - timestamp; }
}
