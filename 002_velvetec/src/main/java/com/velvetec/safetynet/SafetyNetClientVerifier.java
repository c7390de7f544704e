/*
 * Obtains the JWS through the task-based SafetyNetClient. The constructor gets the client, and
 * each configure call resets the shared result and at once issues attest with the nonce and API
 * key, attaching success and failure listeners. A non-null response goes to processJws for parsing
 * and server verification; a null response or any failure ends the run with an error passed to
 * notifyCallback.
 */
package com.velvetec.safetynet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvetec.util.VelveTecLogger;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class SafetyNetClientVerifier extends BaseAttestationVerifier {

    private SafetyNetClient client;


    public SafetyNetClientVerifier(Context context) throws Error, Exception {
        super(context);
        // Exceptions and Errors from getClient propagate out of the constructor, so
        // SafetyNetFactory can catch them and fall back to SafetyNetApiVerifier.
        client = SafetyNet.getClient(context);
        VelveTecLogger.info("Instance SafetyNet1101");
    }

    @Override
    public synchronized void configure(String endpointUrl, String apiKey, byte[] nonce, SafetyNetCallback callback) {
        super.configure(endpointUrl, apiKey, nonce, callback);

        // super.configure runs first so the result is cleared and the callback set before either
        // listener can fire.
        client.attest(nonce, apiKey)
            .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                @Override
                public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
                    if (attestationResponse != null) {
                        // Now check the signature on the server
                        processJws(attestationResponse.getJwsResult());
                    } else {
                        result.setError("Invalid AttestationResponse");
                        notifyCallback();
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    String error = "Attestation failed. Details: ";
                    // An ApiException is formatted as "[CODE - message]", for example "Attestation
                    // failed. Details: [TIMEOUT]" when it has no message. Any other exception
                    // appends its raw message, or nothing when that message is empty.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        error += "[" + CommonStatusCodes.getStatusCodeString(apiException.getStatusCode());
                        String des = apiException.getStatusMessage();
                        if (!TextUtils.isEmpty(des)) {
                            error += " - " + des;
                        }
                        error += "]";
                        result.setError(error);
                    } else {
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            error += message;
                        }
                        result.setError(error);
                    }
                    notifyCallback();
                }
            });
    }


}
