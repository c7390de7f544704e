/*
 * Handles the ActionScript refresh request for a container that has already loaded. It always
 * returns null, and an id with no loaded container is ignored silently.
 */
package com.elsarix.extension.googletagmanager.functions.container;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googletagmanager.GoogleTagManagerContext;
import com.elsarix.extension.googletagmanager.util.FREUtils;

public class RefreshFunction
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
				// The first argument is an object, not a string; its containerId property names
				// the container.
				String identifier = args[0].getProperty( "containerId" ).getAsString();
				gcontext.manager().container_refresh( identifier );
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
