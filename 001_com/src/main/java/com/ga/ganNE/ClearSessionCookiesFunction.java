/*
 * Removes WebView session cookies and then sends a "cookiesCleared" status event. Devices below
 * Lollipop use the synchronous removal and dispatch at once. Newer devices dispatch from the
 * asynchronous callback, so the event can follow the return of call.
 */
package com.ga.ganNE;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ClearSessionCookiesFunction implements FREFunction {

	/**
	 * cookiesCleared reads this field, and it may run after call returns, so the field is set on
	 * each call.
	 */
	GanNativeExtensionContext ganContext;
	
	@Override
	@SuppressLint("NewApi")
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		
		FREObject result = null;
		ganContext = (GanNativeExtensionContext) context;
		ganContext = (GanNativeExtensionContext) context;
		
		Log.i("ClearCookiesFunction", String.valueOf(android.os.Build.VERSION.SDK_INT)+" Version   "+android.os.Build.VERSION_CODES.LOLLIPOP);
		
		//Android KitKat and older devices
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Log.i("ClearCookiesFunction", "old device");
			// This is the synchronous call for older API levels.
			CookieManager.getInstance().removeSessionCookie();
			
			Log.i("ClearCookiesFunction", "continue");
			cookiesCleared();
		}
		//Android Lollipop and newer devices
		else{
			// Both branches send the same success event; the boolean from the callback is only
			// logged.
			CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {

		      @Override
		      public void onReceiveValue(Boolean value) {
		        Log.d("Cookies Cleared", "onReceiveValue "+value);
		        cookiesCleared();
		      }
			});
		}
		
		return result;
	}

	private void cookiesCleared(){
		Log.d("ClearCookiesFunction", "Cookies Cleared");
		// The event code and level are fixed strings that the ActionScript side must match.
		ganContext.dispatchStatusEventAsync("cookiesCleared", "clearCookies success"); 
	}
}
