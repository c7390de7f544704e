// Stands in for Google Tag Manager's DataLayer (play-services-tagmanager, not served): keeps what is
// pushed; nothing is sent anywhere.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

	private final Map<String, Object> model = new HashMap<String, Object>();

	public synchronized void push(Map<String, Object> update) {
		model.putAll(update);
	}

	public synchronized Object get(String key) {
		return model.get(key);
	}
}
