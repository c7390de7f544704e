/*
 * Turns on hardware acceleration for the current activity's window; the flag is passed as both
 * value and mask, so other window flags stay unchanged.
 */
package com.ga.ganNE;

import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetHardwareAccelerated implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		context.getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		return null;
	}
}
