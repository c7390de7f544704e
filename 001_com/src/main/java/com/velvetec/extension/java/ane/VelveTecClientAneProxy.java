/*
 * Serves as the Adobe AIR native extension entry point. Every createContext call returns a new
 * VelveTecClientExtensionContext and ignores extId, while initialize and dispose only log.
 */
package com.velvetec.extension.java.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class VelveTecClientAneProxy implements FREExtension 
{
	@Override
	public FREContext createContext(String extId) {
		Log.i("VelveTecClientAneProxy","createContext");
		return new VelveTecClientExtensionContext();
	}

	@Override
	public void initialize() {
		Log.i("VelveTecClientAneProxy","initialize");
	}

	@Override
	public void dispose() {
		Log.i("VelveTecClientAneProxy","dispose");
	}

}
