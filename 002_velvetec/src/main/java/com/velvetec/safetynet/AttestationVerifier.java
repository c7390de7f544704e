package com.velvetec.safetynet;

public interface AttestationVerifier {
    interface SafetyNetCallback {
        void onResult(AttestationResult result);
    }

    /**
     * Attests the device with the nonce, has the signed result checked at endpointUrl with apiKey,
     * and reports once through the callback.
     */
    void configure(String endpointUrl, String apiKey, byte[] nonce, SafetyNetCallback callback);
}
