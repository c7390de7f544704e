/*
 * Clears every WebView cookie when the extension calls it, then reports completion to the runtime
 * as a status event.
 */
package com.ga.ganNE;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ClearCookiesFunction implements FREFunction {

	GanNativeExtensionContext ganContext;

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		// Kept in a field so the callback, which runs later, can send its event through this
		// context.
		ganContext = (GanNativeExtensionContext) context;
		// Async call; the event fires when the callback runs.
		CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {

			@Override
			public void onReceiveValue(Boolean value) {
				Log.d("ClearCookiesFunction", "Cookies Cleared " + value);
				// Sent whatever value holds, so the event does not show whether any cookie was
				// removed.
				ganContext.dispatchStatusEventAsync("cookiesCleared", "clearCookies success");
			}
		});
		return null;
	}
}
