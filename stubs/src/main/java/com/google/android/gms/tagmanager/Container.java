// Stands in for Google Tag Manager's Container (play-services-tagmanager, not served): the values one
// container served when it was loaded.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {

	private final String containerId;
	private final long lastRefreshTime;
	private final Map<String, String> values;

	Container(String containerId, long lastRefreshTime, Map<String, String> values) {
		this.containerId = containerId;
		this.lastRefreshTime = lastRefreshTime;
		this.values = values;
	}

	public String getContainerId() {
		return containerId;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/** An empty string for a key the container doesn't hold. */
	public String getString(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}
}
