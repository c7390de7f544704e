/*
 * Drives the Google Tag Manager SDK for the extension. openContainer loads a container
 * asynchronously; on success the holder is kept in _containers and an AVAILABLE event goes back
 * through the extension context, and on failure an ERROR event is sent. container_stringForKey and
 * container_refresh find a kept holder by container id, so they only act on containers that loaded
 * successfully. Later versions of a kept container arrive through onContainerAvailable as UPDATE
 * events. dataLayer_push writes straight to the SDK's shared data layer.
 */
package com.elsarix.extension.googletagmanager.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.googletagmanager.events.ContainerEvent;
import com.elsarix.extension.googletagmanager.util.FREUtils;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.Map;

/**
 *  
 *  <p>Controller to manage interaction with the Google Tag Manager</p>
 */
public class GoogleTagManagerController
	implements ContainerHolder.ContainerAvailableListener
{
	public static final String			TAG			= GoogleTagManagerController.class.getSimpleName();
	
	
	/**
	 * Inside the anonymous ResultCallback, `this` is the callback, so this field is what registers
	 * the controller itself as the container listener.
	 */
	private final GoogleTagManagerController	_this		= this;
	
	
	// 
	// Initialisation
	// 
	
	public GoogleTagManagerController( IExtensionContext context )
	{
		_extContext = context;
		_containers = new ArrayList<ContainerHolder>();
		
        TagManager tagManager = TagManager.getInstance( _extContext.getActivity() );
        // Turns on verbose SDK logging for every run, because it is set in the constructor.
        tagManager.setVerboseLoggingEnabled( true );
	}
	
	public void dispose()
	{
	}
	
	
	public void openContainer( final String identifier )
	{
		FREUtils.log( TAG, String.format( "openContainer( %s )", identifier ) );
		
        TagManager tagManager = TagManager.getInstance( _extContext.getActivity() );
        int resourceId = 0;
        // Returns at once; the holder comes later through the callback below, so no events are
        // sent from this method.
        PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault( identifier, resourceId );
        
        pending.setResultCallback( new ResultCallback<ContainerHolder>() 
        {
			@Override
			public void onResult( ContainerHolder containerHolder )
			{
				if (containerHolder.getStatus().isSuccess()) 
				{
					String id = containerHolder.getContainer().getContainerId();
					long lastRefresh = containerHolder.getContainer().getLastRefreshTime();
					FREUtils.log( TAG, "container available: %s [%d]", id, lastRefresh );
				
					// Registering before storing means a refresh of this holder will reach
					// onContainerAvailable and produce an UPDATE event.
					containerHolder.setContainerAvailableListener( _this );
					// Opening the same identifier twice adds a second holder; getContainerHolder
					// then always finds the first one.
					_containers.add( containerHolder );
					
					_extContext.dispatchEvent( 
							ContainerEvent.AVAILABLE, 
							ContainerEvent.formatContainerForEvent( containerHolder.getContainer() ) );
				}
				else 
				{
					// The SDK status is not forwarded; the event carries only this fixed text.
					String error = "Error loading container";
					_extContext.dispatchEvent( 
							ContainerEvent.ERROR, 
							ContainerEvent.formatErrorForEvent( error ) );
				}
			}
        })
        ;
	}
	
	
	public String container_stringForKey( String identifier, String key )
	{
		FREUtils.log( TAG, String.format( "container_stringForKey( %s, %s )", identifier, key ) );
		
		// The result stays the empty string when no loaded container has this id, so callers
		// cannot tell a missing container from an empty value.
		String value = "";
		ContainerHolder holder = getContainerHolder( identifier );
		if (holder != null)
		{
			value = holder.getContainer().getString( key );
		}
		return value;
	}
	
	
	public void container_refresh( String identifier )
	{
		FREUtils.log( TAG, String.format( "container_refresh( %s )", identifier ) );
		
		ContainerHolder holder = getContainerHolder( identifier );
		if (holder != null)
		{
			// The new content is reported through onContainerAvailable as an UPDATE event, because
			// the listener was set in openContainer; nothing is sent when the id is unknown.
			holder.refresh();
		}
	}
	
	
	public boolean dataLayer_push( Map<String,Object> update )
	{
		// A null map throws here, before anything is pushed.
		FREUtils.log( TAG, String.format( "dataLayer_push( %s )", update.toString() ) );
		
		TagManager tagManager = TagManager.getInstance( _extContext.getActivity() );
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.push( update );
		
		// always returns false
		return false;
	}
	
	
	
	
	/**
	 * Searches linearly and returns the first holder whose container id equals identifier, or null
	 * when none matches, including when the list is empty.
	 */
	private ContainerHolder getContainerHolder( String identifier )
	{
		ContainerHolder holder = null;
		
		for (ContainerHolder h : _containers)
		{
			String id = h.getContainer().getContainerId();
			if (id.equals( identifier ))
			{
				holder = h;
				break;
			}
		}
		
		return holder;
	}
	
	
	
	// 
	//	CONTAINER AVAILABLE LISTENER
	// 
	
	/**
	 * Called when a Container is available; dispatches an update event for it.
	 */
	@Override
	public void onContainerAvailable( ContainerHolder containerHolder, String containerVersion ) 
	{
		FREUtils.log( TAG, String.format( "onContainerAvailable( %s, %s )", containerHolder.getContainer().getContainerId(), containerVersion ) );
		
		// The payload has the same JSON shape as the AVAILABLE event, so the ActionScript side can
		// parse both alike.
		_extContext.dispatchEvent( 
				ContainerEvent.UPDATE, 
				ContainerEvent.formatContainerForEvent( containerHolder.getContainer() ) );
	}

	
	
	// 
	//
	// 
	
	private IExtensionContext	_extContext;

	/**
	 * Holds only holders whose load succeeded; entries are added and never removed.
	 */
	private ArrayList<ContainerHolder>	_containers;
	
}
