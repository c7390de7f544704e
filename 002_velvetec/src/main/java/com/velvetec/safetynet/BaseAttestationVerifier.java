/*
 * Runs one SafetyNet attestation round. configure stores the endpoint, key, nonce and callback and
 * resets the shared AttestationResult. A subclass then obtains a JWS from Play services and passes
 * it to processJws, which splits it, copies the payload claims into the result through
 * parsePayload, and posts the JWS to the verification endpoint on a background VerifyTask. The
 * server's isValidSignature answer, or an error text, goes into the same result object, and every
 * ending path calls notifyCallback to hand that object over. configure must run before processJws
 * so that the key and callback are in place.
 */
package com.velvetec.safetynet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.velvetec.net.http.ServiceRequest;
import com.velvetec.util.VelveTecLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAttestationVerifier implements AttestationVerifier {

    protected WeakReference<Context> contextRef;
    protected String apiKey = "";

    protected String endpointUrl = "https://www.googleapis.com/androidcheck/v1/attestations/verify?key=";

    protected byte[] nonce;

    protected SafetyNetCallback callback;

    protected VerifyTask verifyTask;

    protected AttestationResult result;

    public BaseAttestationVerifier(Context context) {
        result = new AttestationResult();
        contextRef =new WeakReference<>(context);
        verifyTask = new VerifyTask();
    }

    /**
     * The key is appended directly, so an endpoint ending in ?key= with key abc gives ...?key=abc,
     * and an empty key leaves the query value empty.
     */
    protected String buildUrl() {
        return endpointUrl + apiKey;
    }

    protected void processJws(String jws) {
        if (!TextUtils.isEmpty(jws)) {
            // split drops trailing empty strings, so "a.b.c" gives three segments while "a.b."
            // gives two and is reported as an invalid format.
            String[] jwtSegments = jws.split("\\.");
            if (jwtSegments.length == 3) {
                // A payload that fails to parse only records an error in the result; the server
                // check still runs on the full JWS.
                parsePayload(jwtSegments);
                // Start to verify signature on server
                startVerification(jws);
            } else {
                result.setError("Invalid JWS format");
                notifyCallback();
            }
        } else {
            result.setError("Invalid JWS response");
            notifyCallback();
        }
    }

    @SuppressLint("StaticFieldLeak")
    protected class VerifyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String endpointUrl = params[0];
            String jsonRequest = params[1];
            try {
                // contextRef.get() yields null once the Context has been garbage collected, and
                // that null is passed on as is.
                ServiceRequest request = new ServiceRequest(contextRef.get(), null);
                Object response = request.postAttestation(endpointUrl, jsonRequest, 30 * 1000);
                // A non-String response, or any exception, becomes null, which onPostExecute
                // reports as an invalid verification response.
                if (response instanceof String) {
                    return (String) response;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after the request. A body without isValidSignature leaves
            // signatureValid empty, so hasSignature stays false, yet the callback still fires.
            if (s != null) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("isValidSignature")) {
                        result.setSignatureValid(json.getBoolean("isValidSignature") ? "true" : "false");
                    }
                } catch (JSONException e) {
                    VelveTecLogger.warn("Can not parse SafetyNet verification response. Details: " + e.getMessage());
                    result.setError("Invalid verification response. Details: " + e.getMessage());
                }
            } else {
                VelveTecLogger.warn("Can not parse SafetyNet verification response");
                result.setError("Invalid verification response");
            }
            notifyCallback();
        }

        /**
         * Run the verification request in background
         * @param params List params. First param is endpointUrl, second param is the JWS
         */
        public final void runTask(String... params) {
            try {
                // Uses the shared thread pool rather than the serial executor. An AsyncTask may
                // execute only once, so a second run on the same instance throws, and that error
                // is reported here through the result.
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } catch (Exception e) {
                String error = "Exception when verify response. Details: " + e.getMessage();
                VelveTecLogger.warn(error);
                result.setError(error);
                notifyCallback();
            }
        }

    }

    protected final void parsePayload(String[] parts) {
        try {
            // JWS segments are base64url encoded
            String payload = new String(android.util.Base64.decode(parts[1], android.util.Base64.URL_SAFE));
            // Segment 1 holds the claims; its base64url text is decoded before JSON parsing, and
            // any decode or JSON failure ends in the catch below.
            JSONObject json = new JSONObject(payload);
            // A payload carrying an error key stores only that text and skips every claim.
            if (json.has("error")) {
                result.setError(json.getString("error"));
            } else {
                // Store values to the reponse
                result.setNonce(json.optString("nonce", ""));
                // Numbers and booleans are stored as strings: timestampMs 1500 becomes "1500" and
                // ctsProfileMatch true becomes "true". Absent keys leave the empty values set by
                // reset.
                if (json.has("timestampMs")) {
                    long ms = json.getLong("timestampMs");
                    result.setTimestamp(ms + "");
                }
                result.setPackageName(json.optString("apkPackageName", ""));
                if (json.has("ctsProfileMatch")) {
                    result.setCtsProfileMatch(json.getBoolean("ctsProfileMatch") + "");
                }
                if (json.has("basicIntegrity")) {
                    result.setBasicIntegrity(json.getBoolean("basicIntegrity") + "");
                }
            }
        } catch (Exception ex) {
            result.setError("Parse JWS payload exception. Details: " + ex.getMessage());
        }
    }

    protected final void startVerification(String jws) {
        if (verifyTask != null) {
            // Any status other than PENDING means this task has already run or is running, and
            // AsyncTask cannot be executed twice, so a fresh task replaces it.
            if (verifyTask.getStatus() != AsyncTask.Status.PENDING) {
                verifyTask = new VerifyTask();
            }
            verifyTask.runTask(buildUrl(), jws);
        }
    }

    protected void notifyCallback() {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public synchronized void configure(String endpointUrl, String apiKey, byte[] nonce, SafetyNetCallback callback) {
        // An empty endpoint keeps the current one and a null key keeps the previous key, while
        // nonce and callback are replaced every time, even with null.
        if (!TextUtils.isEmpty(endpointUrl)) {
            this.endpointUrl = endpointUrl;
        }
        if (apiKey != null) {
            this.apiKey = apiKey;
        }
        this.nonce = nonce;
        this.callback = callback;
        // reset clears the per-run fields but not enabled; the effective API key is then written
        // into the result's jws field.
        result.reset();
        result.setJws(this.apiKey);
    }

}
