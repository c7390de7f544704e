/*
 * Returns a string value from a loaded container. The result is null when gcontext.v is false or
 * an exception occurs, and empty when the container is not loaded.
 */
package com.elsarix.extension.googletagmanager.functions.container;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googletagmanager.GoogleTagManagerContext;
import com.elsarix.extension.googletagmanager.util.FREUtils;

public class StringForKeyFunction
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
				// The first argument is an object carrying containerId; the second argument is the
				// key as a plain string.
				String identifier = args[0].getProperty( "containerId" ).getAsString();
				String key = args[1].getAsString();
				
				String value = gcontext.manager().container_stringForKey( identifier, key );
				// Any failure above skips this line, so ActionScript receives null.
				result = FREObject.newObject( value );
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
