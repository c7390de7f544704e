// Stands in for Google Tag Manager's TagManager (play-services-tagmanager, not served). No Tag Manager
// server is reached: the containers it would serve are those published on this machine through
// publishContainer; an id never published fails to load.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;

import java.util.HashMap;
import java.util.Map;

public class TagManager {

	private static TagManager instance;

	private final Map<String, Map<String, String>> publishedContainers = new HashMap<String, Map<String, String>>();
	private final DataLayer dataLayer = new DataLayer();

	public static synchronized TagManager getInstance(Context context) {
		if (instance == null) {
			instance = new TagManager();
		}
		return instance;
	}

	/** Nothing is logged by this stand-in. */
	public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
	}

	/** The server's part: the values a container id serves from now on. */
	public synchronized void publishContainer(String containerId, Map<String, String> values) {
		publishedContainers.put(containerId, new HashMap<String, String>(values));
	}

	synchronized Map<String, String> getPublishedContainer(String containerId) {
		return publishedContainers.get(containerId);
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
		return PendingResults.immediatePendingResult(new ContainerHolder(this, containerId));
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}
}
