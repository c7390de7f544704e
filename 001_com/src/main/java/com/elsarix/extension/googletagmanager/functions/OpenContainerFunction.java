/*
 * Handles the ActionScript call that opens a container by id. It always returns null; the result
 * arrives later as a container event.
 */
package com.elsarix.extension.googletagmanager.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googletagmanager.GoogleTagManagerContext;
import com.elsarix.extension.googletagmanager.util.FREUtils;

public class OpenContainerFunction
	implements FREFunction 
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			GoogleTagManagerContext gcontext = (GoogleTagManagerContext) context;
			// Does nothing unless gcontext.v is true.
			if (gcontext.v)
			{
				// Throws if args is empty; the exception is routed to FREUtils.handleException.
				String identifier = args[0].getAsString();
				gcontext.manager().openContainer( identifier );
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
