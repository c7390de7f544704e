// Stands in for the AppsFlyer SDK's AppsFlyerLib (not served): the user id and events go nowhere.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void setCustomerUserId(String id) {
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
	}
}
