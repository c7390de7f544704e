/*
 * Reverse-geocodes the latitude in argument 0 and the longitude in argument 1 into the first
 * matching address. It reports the result only through status events: "GPS_LOCATION" carries the
 * address lines, and "GPS_LOCATION_ERROR" carries "NO RESULTS" on any failure or when no address
 * is found. The method always returns null, and the lookup runs on the calling thread.
 */
package com.ga.ganNE;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetGPSLocation implements FREFunction {
	
	GanNativeExtensionContext ganContext;

	@SuppressLint("NewApi")
	@Override
	public FREObject call(FREContext context, FREObject[] args) {		     
		ganContext = (GanNativeExtensionContext) context;
		// Locale.US fixes the language of the returned address lines, whatever the device locale.
		Geocoder geocoder = new Geocoder(context.getActivity(), Locale.US);
		List<Address> addresses = null;

		try {
			// maxResults is 1, so at most one address comes back.
			addresses = geocoder.getFromLocation(args[0].getAsDouble(), args[1].getAsDouble(), 1);			
		} catch (IOException ioException) {
			// Catch network or other I/O problems
			Log.e("error1", "Catch network or other I/O problems.", ioException);
			// Each caught exception reports GPS_LOCATION_ERROR once and returns before the check below.
			ganContext.dispatchStatusEventAsync("GPS_LOCATION_ERROR", "NO RESULTS");
			return null;
		} catch (IllegalArgumentException e) {
			Log.e("error2", e.toString());
			ganContext.dispatchStatusEventAsync("GPS_LOCATION_ERROR", "NO RESULTS");
			return null;
		} catch(Exception e){
			Log.e("error3", e.toString());
			ganContext.dispatchStatusEventAsync("GPS_LOCATION_ERROR", "NO RESULTS");
			return null;
		}

		// Handle case where no address was found
		if (addresses == null || addresses.size() == 0) {
			Log.e("error4", "No Addresses found");
			ganContext.dispatchStatusEventAsync("GPS_LOCATION_ERROR", "NO RESULTS");
			return null;
			
		}else{
			Address address = addresses.get(0);
			ArrayList<String> addressFragments = new ArrayList<String>();

			// The bound is inclusive because getMaxAddressLineIndex is the last index; it is -1
			// when there are no lines, so the list stays empty.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				addressFragments.add(address.getAddressLine(i));
			}
			Log.d("OnGPSLocation", "Address Found");					
			// ArrayList.toString gives a bracketed, comma-separated form, for example "[1 Main St,
			// Springfield]", and the receiver must parse that.
			ganContext.dispatchStatusEventAsync("GPS_LOCATION", addressFragments.toString());
			return null;
		}
	}
}
