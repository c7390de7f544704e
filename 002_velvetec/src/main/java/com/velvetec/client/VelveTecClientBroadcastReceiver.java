/*
 * Turns a geofencing intent into calls on the GeofenceManager singleton: entries go to
 * onGeofencesEntered and exits to onGeofencesExited, each with the geofences that triggered the
 * event.
 */
package com.velvetec.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.velvetec.location.GeofenceManager;
import com.velvetec.util.VelveTecLogger;

/**
 * Receives the geofence transitions of GeofenceManager's PendingIntent and hands them back to it.
 * The app's manifest declares it.
 */
public class VelveTecClientBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // A missing or failed event is logged with its error code and otherwise ignored.
        if (event == null || event.hasError()) {
            VelveTecLogger.warn("Geofence event error: " + (event == null ? "none" : event.getErrorCode()));
            return;
        }
        // Only enter and exit transitions are passed on; others, such as dwell, are dropped.
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            GeofenceManager.getInstance().onGeofencesEntered(event.getTriggeringGeofences());
        } else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
            GeofenceManager.getInstance().onGeofencesExited(event.getTriggeringGeofences());
        }
    }
}
