/*
 * Pushes one update to the Tag Manager data layer. Argument 0 is an array of field names, and
 * argument 1 is an object read by those names. For example, fields ["event"] with {event:"login"}
 * pushes {"event":"login"}. It always returns null.
 */
package com.elsarix.extension.googletagmanager.functions.datalayer;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googletagmanager.GoogleTagManagerContext;
import com.elsarix.extension.googletagmanager.util.FREUtils;

import java.util.HashMap;
import java.util.Map;

public class PushFunction
	implements FREFunction 
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			GoogleTagManagerContext gcontext = (GoogleTagManagerContext) context;
			if (gcontext.v)
			{
				// The cast fails, and handleException is called, if argument 0 is not an array.
				String[] fields = FREUtils.GetObjectAsArrayOfStrings( (FREArray) args[0] );
				
				Map<String,Object> dataMap = new HashMap<String,Object>();
				for (int i=0; i<fields.length; ++i)
				{
					// Every value is read as a string, so a non-string or missing property throws
					// and stops the push entirely.
					String value = args[1].getProperty( fields[i] ).getAsString();
					
					String key = fields[i];
					// A repeated field name overwrites its earlier entry with the same value.
					dataMap.put( key, value );
				}
				
				gcontext.manager().dataLayer_push( dataMap );
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
