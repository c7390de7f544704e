package com.velvetec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * The Handler timeout below stands in for the requestNetwork timeout overload, which needs API 26.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class FallbackNetworkProbe extends CellularService {

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    {
        // new Handler() binds to the looper of the thread constructing this probe, so the 5-second
        // timeout runs there. Construction needs a thread with a looper.
        timeoutHandler = new Handler();
    }

    /**
     * Requests a cellular network with internet capability and starts a NetworkRequestTask on it once
     * available. Reports failure if the network is unavailable or not delivered within 5 seconds.
     */
    @Override
    protected void executeRequest() {
        if (AppContext.getContext() == null) return;

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        final ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                new NetworkRequestTask().execute(network);
                connectivityManager.unregisterNetworkCallback(this);
                if (timeoutHandler != null && timeoutRunnable != null) {
                    // Once a network arrives, the pending timeout is cancelled so failure is not
                    // reported after the probe has started.
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                if (timeoutHandler != null && timeoutRunnable != null) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }
                reportFailure();
            }
        };

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the request is withdrawn, so a late onAvailable cannot start a probe
                // after failure was reported.
                connectivityManager.unregisterNetworkCallback(networkCallback);
                reportFailure();
            }
        };

        if (connectivityManager != null) {
            connectivityManager.requestNetwork(builder.build(), networkCallback);
            if (timeoutHandler != null) {
                timeoutHandler.postDelayed(timeoutRunnable, 5000L);
            }
        } else {
            reportFailure();
        }
    }
}
