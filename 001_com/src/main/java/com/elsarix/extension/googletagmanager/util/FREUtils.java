package com.elsarix.extension.googletagmanager.util;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;

public class FREUtils
{
	public static String		ID			= null;
	
	public static FREContext	context		= null;
	
	
	/**
	 * Formats only when arguments are given, so a message that is already formatted goes out as it is.
	 */
	public static void log( String tag, String message, Object... args )
	{
		Log.d( tag, (args.length == 0 ? message : String.format( message, args )) );
	}
	
	
	public static void handleException( FREContext context, Exception e )
	{
		Log.e( ID, "Exception in extension function", e );
	}
	
	
	public static String[] GetObjectAsArrayOfStrings( FREArray array )
		throws Exception
	{
		String[] strings = new String[ (int) array.getLength() ];
		for (int i=0; i<strings.length; ++i)
		{
			strings[i] = array.getObjectAt( i ).getAsString();
		}
		return strings;
	}
	
}
