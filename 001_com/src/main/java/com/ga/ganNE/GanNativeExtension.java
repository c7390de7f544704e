/*
 * Entry point for the native extension runtime: each requested context, whatever its type, is a
 * new GanNativeExtensionContext; initialize and dispose only log.
 */
package com.ga.ganNE;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GanNativeExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		Log.i("GanNativeExtension", "createContext");
		return new GanNativeExtensionContext();
	}

	@Override
	public void initialize() {
		Log.i("GanNativeExtension", "initialize");
	}

	@Override
	public void dispose() {
		Log.i("GanNativeExtension", "dispose");
	}
}
