/*
 * Runs when the 30-second wait for a network connection in EngineRequestTask runs out. It posts
 * message 117, so the client reports a connection timeout, then unregisters the connectivity
 * receiver and clears the client's shared wait fields so a later request starts a fresh wait.
 */
package com.velvetec.client;

import android.annotation.SuppressLint;
import android.os.Message;

import com.velvetec.util.AppContext;
import com.velvetec.util.VelveTecLogger;

class ConnectionTimeoutTask implements Runnable {
    final EngineRequestTask task;

    ConnectionTimeoutTask(EngineRequestTask task) {
        this.task = task;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 117;
        // The handler's case for 117 ignores arg1 and calls onConnectionTimeout directly.
        msg.arg1 = Error.NETWORK_CONNECTION.getCode();
        VelveTecLogger.error("Can not connect internet when submit engine. Connection timeout.");
        task.client.getHandler().sendMessage(msg);
        if (task.client.connectivityReceiver != null) {
            try {
                VelveTecLogger.info(String.format("Waiting connected internet timeout: %d. Unregister connectivity receiver.", 30 * 1000));
                AppContext.getContext().unregisterReceiver(task.client.connectivityReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            task.client.connectivityHandler = null;
            task.client.connectivityTimeoutTask = null;
            task.client.connectivityReceiver = null;
        }
    }
}
