package com.velvetec.location;

/**
 * An enter or exit time of -1 means it has not been recorded. The region starts as an empty
 * GeoRegion, not null.
 */
public class RegionEntry {
	private GeoRegion region = new GeoRegion();
	private long enterTime = -1;
	private long exitTime = -1;

	public GeoRegion getRegion() {
		return region;
	}

	public void setRegion(GeoRegion region) {
		this.region = region;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getExitTime() {
		return exitTime;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}
}
