package com.elsarix.core.utils;

import android.app.Activity;

/**
 *  <p>What a controller needs from its extension context: the activity and a way to send events</p>
 */
public interface IExtensionContext
{
	public Activity getActivity();
	
	public void dispatchEvent( String code, String data );
	
}
