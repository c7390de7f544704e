/*
 * Returns the device's Settings.Secure.ANDROID_ID string to the runtime, read through the
 * activity's content resolver.
 */
package com.ga.ganNE;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetAndroidId implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		return FREObject.newObject(Settings.Secure.getString(
				context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
