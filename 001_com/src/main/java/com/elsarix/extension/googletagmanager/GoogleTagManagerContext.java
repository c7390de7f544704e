package com.elsarix.extension.googletagmanager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.googletagmanager.controller.GoogleTagManagerController;
import com.elsarix.extension.googletagmanager.functions.OpenContainerFunction;
import com.elsarix.extension.googletagmanager.functions.container.RefreshFunction;
import com.elsarix.extension.googletagmanager.functions.container.StringForKeyFunction;
import com.elsarix.extension.googletagmanager.functions.datalayer.PushFunction;

import java.util.HashMap;
import java.util.Map;

public class GoogleTagManagerContext
	extends FREContext
	implements IExtensionContext
{
	/**
	 * True while this context is live; the functions do nothing once it is disposed.
	 */
	public boolean						v			= true;
	
	private GoogleTagManagerController	_controller;
	
	
	/**
	 * The controller is made on first use, once the runtime has given the context its activity.
	 */
	public GoogleTagManagerController manager()
	{
		if (_controller == null)
		{
			_controller = new GoogleTagManagerController( this );
		}
		return _controller;
	}
	
	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}
	
	
	//
	//	FREContext Methods
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// The names are the controller's methods that each function drives.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "openContainer", new OpenContainerFunction() );
		functionMap.put( "container_refresh", new RefreshFunction() );
		functionMap.put( "container_stringForKey", new StringForKeyFunction() );
		functionMap.put( "dataLayer_push", new PushFunction() );
		return functionMap;
	}
	
	@Override
	public void dispose()
	{
		v = false;
		if (_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}
	}
	
}
