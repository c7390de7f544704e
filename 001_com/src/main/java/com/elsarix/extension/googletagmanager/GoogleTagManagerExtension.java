/*
 * Serves as the AIR extension entry point. createContext builds a new GoogleTagManagerContext and
 * shares it, together with ID, through the static fields here and in FREUtils, which replaces any
 * earlier context. dispose clears only this class's static.
 */
package com.elsarix.extension.googletagmanager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.googletagmanager.util.FREUtils;

public class GoogleTagManagerExtension implements FREExtension
{
	public static String			ID			= "com.elsarix.GoogleTagManagerController";
	
	public static FREContext		context;
	
	
	//
	//	FREExtension Methods
	
	@Override
	public FREContext createContext(String contextType)
	{
		context = new GoogleTagManagerContext();
		// FREUtils keeps its own copies, so they stay set after dispose nulls the field above.
		FREUtils.ID = ID;
		FREUtils.context = context;
		return context;
	}

	@Override
	public void dispose()
	{
		context = null;
	}

	@Override
	public void initialize()
	{
	}
	
}
