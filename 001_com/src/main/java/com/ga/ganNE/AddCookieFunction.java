package com.ga.ganNE;

import android.util.Log;
import android.webkit.CookieManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AddCookieFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// args[0] is the URL and args[1] the cookie, as a Set-Cookie header value.
			CookieManager.getInstance().setCookie(args[0].getAsString(), args[1].getAsString());
		} catch (Exception e) {
			Log.i("AddCookieFunction", "Error casting url/cookie to strings" + e.getMessage());
		}
		return null;
	}
}
