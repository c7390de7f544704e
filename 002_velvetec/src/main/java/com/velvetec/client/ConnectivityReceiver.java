/*
 * Listens for Wi-Fi and connectivity broadcasts while EngineRequestTask holds a request built
 * while the device was offline. Broadcasts that arrive while still offline are ignored. Once
 * online, it cancels the pending timeout, unregisters itself and sends the request with the task's
 * retry delay.
 */
package com.velvetec.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvetec.util.DeviceInfo;
import com.velvetec.util.VelveTecLogger;

class ConnectivityReceiver extends BroadcastReceiver {
    final EngineRequestTask task;
    final String request;

    ConnectivityReceiver(EngineRequestTask task, String request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceInfo.isNetworkConnected()) {
            if (task.client.connectivityHandler != null && task.client.connectivityTimeoutTask != null) {
                task.client.connectivityHandler.removeCallbacks(task.client.connectivityTimeoutTask);
                task.client.connectivityHandler = null;
                task.client.connectivityTimeoutTask = null;
            }

            try {
                VelveTecLogger.info("Internet connected. Unregister connectivity receiver.");
                context.unregisterReceiver(this);
                task.client.connectivityReceiver = null;
                task.client.sendEngineRequest(request, task.flag);
            } catch (Exception ex) {
                // If unregistering or sending throws, only the field is cleared, which lets the
                // next EngineRequestTask register a new receiver.
                task.client.connectivityReceiver = null;
            }
        }
    }
}
