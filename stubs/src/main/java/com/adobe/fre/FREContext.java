// Stands in for Adobe AIR's com.adobe.fre.FREContext (the AIR runtime can't be had here). The host
// (a test or the example) attaches the activity and takes the status events the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/** The host's part: the activity the extension runs in and where its status events go. */
	public void attach(Activity activity, StatusEventListener statusEventListener) {
		this.activity = activity;
		this.statusEventListener = statusEventListener;
	}

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		if (statusEventListener != null) {
			statusEventListener.onStatusEvent(code, level);
		}
	}
}
