package com.ga.ganNE;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GanNativeExtensionInitNativeCodeFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		// The GAN context keeps no state: each function takes the activity from the context when
		// called, so there is nothing to set up here.
		Log.i("GanNativeExtension", "initNativeCode");
		return null;
	}
}
