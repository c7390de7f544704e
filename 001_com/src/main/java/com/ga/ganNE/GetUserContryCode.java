package com.ga.ganNE;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetUserContryCode implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		// The country of the mobile network the device is on (ISO code, such as "us"); empty when
		// there is none.
		TelephonyManager telephonyManager =
				(TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return FREObject.newObject(telephonyManager.getNetworkCountryIso());
	}
}
