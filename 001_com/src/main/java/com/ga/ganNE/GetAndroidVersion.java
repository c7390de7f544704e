/*
 * Returns the device's Android release string to the runtime; any arguments passed in are ignored.
 */
package com.ga.ganNE;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetAndroidVersion implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		// The user-visible version, such as "15".
		return FREObject.newObject(Build.VERSION.RELEASE);
	}
}
