/*
 * Reads the WebView cookies for the URL given as argument 0 and reports them through status events
 * rather than a return value. It always returns null.
 */
package com.ga.ganNE;

import android.util.Log;
import android.webkit.CookieManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetCookieFunction implements FREFunction {
	
	GanNativeExtensionContext ganContext;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		ganContext = (GanNativeExtensionContext) context;
		try
		{
			Log.i("GetCookieFunction", "Start gettingCookie----->"+args[0].getAsString());
			
            String cook = CookieManager.getInstance().getCookie(args[0].getAsString()); 
            // getCookie gives null when there are no cookies for the URL; split then throws, so
            // that case is reported as "cookieGetError".
            String as[] = cook.split(";");
            for (String ar1 : as)
            {
                Log.i("Cookie", ar1);
            }
            
            // The full cookie string is sent unchanged, with pairs separated by ";"; the split
            // above only logs each pair.
            ganContext.dispatchStatusEventAsync("cookieList", cook);
		   
		} catch (Exception e)
		    
		{
		    ganContext.dispatchStatusEventAsync("cookieGetError", "GetCookies error ");
            Log.i("GetCookieFunction", "Error casting url/cookies to strings" +e.getMessage());
		    
		}
		return null;
	}

}
