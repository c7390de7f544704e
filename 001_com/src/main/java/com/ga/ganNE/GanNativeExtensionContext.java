/*
 * Supplies the native functions of the "gan" extension. getFunctions maps each
 * ActionScript-visible name to a new handler instance, and the runtime calls those handlers by the
 * names given here. The constructor and dispose only log.
 */
package com.ga.ganNE;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.ga.ganNE.data.GetPersistentData;
import com.ga.ganNE.data.SetPersistentData;

import java.util.HashMap;
import java.util.Map;

public class GanNativeExtensionContext extends FREContext {
	public GanNativeExtensionContext(){
		Log.i("GanNativeExtensionContext", "CreatedContext");
	}
	@Override
	public void dispose() {
		Log.i("GanNativeExtensionContext", "dispose");
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map and new handler objects are built on every call, so handlers that store the
		// context in fields, like GetCookieFunction, are not shared between maps.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("clearCookies", new ClearCookiesFunction());
		functionMap.put("clearSessionCookies", new ClearSessionCookiesFunction());
		functionMap.put("addCookie", new AddCookieFunction());
		functionMap.put("initNativeCode", new GanNativeExtensionInitNativeCodeFunction());
		functionMap.put("getAndroidVersion", new GetAndroidVersion());	
		functionMap.put("setPersistentData", new SetPersistentData());
		functionMap.put("getPersistentData", new GetPersistentData());
		functionMap.put("setImmersiveMode", new SetImmersiveMode());
		functionMap.put("getAndroidId", new GetAndroidId());
		// The exposed names differ from the class names here and below, so callers must use
		// exactly these strings.
		functionMap.put("getLocationCountry", new GetUserContryCode());
		functionMap.put("getCookies", new GetCookieFunction());
		functionMap.put("hardwareAcceleratedMode", new SetHardwareAccelerated());
		functionMap.put("getGPSLoction", new GetGPSLocation());
		
		return functionMap;
	}
}
