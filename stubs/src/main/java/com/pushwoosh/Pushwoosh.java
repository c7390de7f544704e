// Stands in for the Pushwoosh SDK's Pushwoosh (not served): no device registers for pushes.
package com.pushwoosh;

public class Pushwoosh {

	private static final Pushwoosh INSTANCE = new Pushwoosh();

	public static Pushwoosh getInstance() {
		return INSTANCE;
	}

	public void registerForPushNotifications() {
	}

	public void setUserId(String userId) {
	}
}
