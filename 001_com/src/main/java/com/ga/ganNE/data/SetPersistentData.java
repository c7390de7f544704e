/*
 * Stores a string value under a string key in private shared preferences, which GetPersistentData
 * reads back.
 */
package com.ga.ganNE.data;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetPersistentData implements FREFunction {

	/**
	 * Shared with GetPersistentData; changing it loses access to values already stored under the
	 * old name.
	 */
	static final String PREFERENCES_NAME = "ganNE";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// args[0] is the key and args[1] the value; both outlive the app.
			context.getActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putString(args[0].getAsString(), args[1].getAsString()).apply();
		} catch (Exception e) {
			// A missing or non-string argument stores nothing, and the caller still gets null.
			Log.i("SetPersistentData", "Error casting key/value to strings" + e.getMessage());
		}
		return null;
	}
}
