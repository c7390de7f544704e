package com.velvetec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * API 26 is needed for the requestNetwork overload that takes a timeout in milliseconds.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class NetworkProbe extends CellularService {

    /**
     * Requests a cellular network with internet capability (5 second timeout) and starts a
     * NetworkRequestTask on it once available; reports failure otherwise.
     */
    @Override
    protected void executeRequest() {
        // Without an application context, nothing is requested and no failure is reported.
        if (AppContext.getContext() == null) return;

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        final ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // With the 5000 ms timeout, the system calls onUnavailable when no matching cellular
            // network appears in time, so no separate timer is kept.
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    new NetworkRequestTask().execute(network);
                    connectivityManager.unregisterNetworkCallback(this);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    reportFailure();
                }
            }, 5000);
        } else {
            reportFailure();
        }
    }
}
