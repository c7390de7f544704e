/*
 * Obtains the JWS through the GoogleApiClient-based SafetyNet API. The constructor builds a client
 * that reports connection events back to this object, configure resets state and starts
 * connecting, and onConnected issues the attest request with the nonce that configure stored. The
 * attest result either becomes an error in the shared result or goes to processJws for payload
 * parsing and server verification. A suspended or failed connection ends the run with an error
 * through notifyCallback.
 */
package com.velvetec.safetynet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvetec.util.VelveTecLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;

public class SafetyNetApiVerifier extends BaseAttestationVerifier implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient client;

    public SafetyNetApiVerifier(Context context) {
        super(context);
        // This object registers as both the connection listener and the failure listener, so the
        // callbacks below are where control resumes after connect.
        client = new GoogleApiClient.Builder(context)
            .addApi(SafetyNet.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
        VelveTecLogger.info("Instance SafetyNet780");
    }

    @Override
    public synchronized void configure(String endpointUrl, String apiKey, byte[] nonce, SafetyNetCallback callback) {
        super.configure(endpointUrl, apiKey, nonce, callback);
        if (client != null) {
            // Connecting only after super.configure matters, because onConnected reads the nonce
            // and callback that configure has just stored.
            client.connect();
        } else {
            result.setError("Can not create Google API client");
            notifyCallback();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Start check
        System.currentTimeMillis();

        SafetyNet.SafetyNetApi.attest(client, nonce)
            .setResultCallback(new ResultCallback<SafetyNetApi.AttestationResult>() {
                @Override
                public void onResult(@NonNull SafetyNetApi.AttestationResult attestationResult) {
                    // The client is disconnected as soon as a result arrives, so each configure
                    // call makes a new connection.
                    client.disconnect();
                    Status status = attestationResult.getStatus();
                    if (!status.isSuccess()) {
                        // For a failed status with code name NETWORK_ERROR and message timeout,
                        // the text becomes "Attestation failed. Details: [NETWORK_ERROR -
                        // timeout]"; without a message the dash part is left out.
                        String error = "Attestation failed. Details: [" + CommonStatusCodes.getStatusCodeString(
                                status.getStatusCode());
                        String des = status.getStatusMessage();
                        if (!TextUtils.isEmpty(des)) {
                            error += " - " + des;
                        }
                        error += "]";
                        result.setError(error);
                        notifyCallback();
                    } else {
                        String jwsResult = attestationResult.getJwsResult();
                        // Now check the signature on the server
                        processJws(jwsResult);
                    }
                }
            });
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        // The connection is dropped rather than left to resume, and the suspension code is put
        // into the error text.
        client.disconnect();
        result.setError("Google Play Services connection suspended. Code: " + errorCode);
        notifyCallback();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // No reconnect is tried here; the run ends with the connection error code in the result.
        result.setError("Google Play services connection failed. Code: " + connectionResult.getErrorCode());
        notifyCallback();
    }

}
