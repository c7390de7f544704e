/*
 * Defines the event codes the controller dispatches and builds their JSON string payloads. A
 * container becomes {"containerId": ..., "lastRefreshTime": ...}, and an error becomes {"error":
 * ...}. Both formatters swallow exceptions and fall back to a fixed string, so dispatching never
 * throws.
 */
package com.elsarix.extension.googletagmanager.events;

import com.google.android.gms.tagmanager.Container;

import org.json.JSONObject;

public class ContainerEvent 
{
	public static final String		UPDATE			= "container:update";
	
	public static final String		AVAILABLE		= "container:available";
	public static final String		ERROR			= "container:error";
	
	public static final String		REFRESH_BEGIN	= "container:refresh:begin";
	public static final String		REFRESH_FAILED	= "container:refresh:failed";
	
	
	
	/**
	 * Format the Container into a JSON string for sending in the event
	 */
	public static String formatContainerForEvent( Container container )
	{
		// When formatting fails, the payload is the empty string rather than "{}", unlike
		// formatErrorForEvent.
		String msg = "";
		try 
		{
			JSONObject jsonObj = formatContainerAsJSON( container );
			msg = jsonObj.toString();
		} 
		catch (Exception e) 
		{
			;
		}
		return msg;
	}
	
	
	
	public static String formatErrorForEvent( String error )
	{
		// "{}" is returned if building the object fails.
		String msg = "{}";
		try 
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "error", error );
			msg = jsonObject.toString();
		} 
		catch (Exception e) 
		{
			;
		}
		return msg;
	}
	
	
	
	/**
	 * Throws on JSON errors, so callers must catch them; formatContainerForEvent does.
	 */
	public static JSONObject formatContainerAsJSON( Container container )
			throws Exception
	{
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        jsonObject.put( "containerId", container.getContainerId() );
        jsonObject.put( "lastRefreshTime", container.getLastRefreshTime() );
		return jsonObject;
	}
	
	
	
}
