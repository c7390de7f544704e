/*
 * Reads a string that SetPersistentData stored, from the same private preferences file, and
 * returns it to the runtime.
 */
package com.ga.ganNE.data;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetPersistentData implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// args[0] is the key; a key never set gives null.
			return FREObject.newObject(context.getActivity()
					.getSharedPreferences(SetPersistentData.PREFERENCES_NAME, Context.MODE_PRIVATE)
					.getString(args[0].getAsString(), null));
		} catch (Exception e) {
			// A key argument that cannot be read as a string also gives null, the same result as a
			// key never stored.
			Log.i("GetPersistentData", "Error casting key to string" + e.getMessage());
			return null;
		}
	}
}
