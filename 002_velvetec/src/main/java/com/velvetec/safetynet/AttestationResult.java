package com.velvetec.safetynet;

import android.text.TextUtils;

/**
 * Mutable holder shared by a verifier and its callback. String fields start as "", and setters and
 * reset() never store null, so the synchronized getters never return null. Flag fields hold "true"
 * or "false", or "" when unset.
 */
public class AttestationResult {

    /**
     * Whether this response is a valid SafetyNet result.
     */
    private boolean valid = false;

    /**
     * Represents whether SafetyNet is enabled. Default value is false and it is not cleared by
     * {@link AttestationResult#reset()}.<br>
     * To check this response is valid or not, please check the {@link AttestationResult#valid} field.
     */
    private boolean enabled = false;

    /**
     * Value recorded when the verifier is configured (the API key).
     */
    private String jws = "";

    /**
     * The nonce from the JWS payload (after decoded from base64)
     */
    private String nonce = "";

    /**
     * Timestamp of this response (from the JWS payload)
     */
    private String timestamp = "";

    /**
     * Package name
     */
    private String packageName = "";

    /**
     * Payload attribute name: ctsProfileMatch
     */
    private String ctsProfileMatch = "";

    /**
     * Payload attribute name: basicIntegrity
     */
    private String basicIntegrity = "";

    /**
     * The signature status from server site.
     */
    private String signatureValid = "";

    /**
     * If there is any error.
     */
    private String error = "";

    /**
     * @see AttestationResult#valid
     */
    public synchronized  boolean isValid() {
        return this.valid;
    }

    /**
     * @see AttestationResult#valid
     */
    public synchronized AttestationResult setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    /**
     * @see AttestationResult#nonce
     */
    public synchronized String getNonce() {
        return this.nonce;
    }

    /**
     * @see AttestationResult#nonce
     */
    public synchronized AttestationResult setNonce(String nonce) {
        // Null is ignored, so a setter cannot clear a field; only reset() does.
        if (nonce != null) {
            this.nonce = nonce;
        }
        return this;
    }

    /**
     * @see AttestationResult#timestamp
     */
    public synchronized String getTimestamp() {
        return this.timestamp;
    }

    /**
     * @see AttestationResult#timestamp
     */
    public synchronized AttestationResult setTimestamp(String timestamp) {
        if (timestamp != null) {
            this.timestamp = timestamp;
        }
        return this;
    }

    /**
     * @see AttestationResult#packageName
     */
    public synchronized String getPackageName() {
        return packageName;
    }

    /**
     * @see AttestationResult#packageName
     */
    public synchronized AttestationResult setPackageName(String packageName) {
        if (packageName != null) {
            this.packageName = packageName;
        }
        return this;
    }

    /**
     * @see AttestationResult#ctsProfileMatch
     */
    public synchronized String getCtsProfileMatch() {
        return this.ctsProfileMatch;
    }

    /**
     * @see AttestationResult#ctsProfileMatch
     */
    public synchronized AttestationResult setCtsProfileMatch(String ctsProfileMatch) {
        if (ctsProfileMatch != null) {
            this.ctsProfileMatch = ctsProfileMatch;
        }
        return this;
    }

    /**
     * @see AttestationResult#basicIntegrity
     */
    public synchronized String getBasicIntegrity() {
        return this.basicIntegrity;
    }

    /**
     * @see AttestationResult#basicIntegrity
     */
    public synchronized AttestationResult setBasicIntegrity(String basicIntegrity) {
        if (basicIntegrity != null) {
            this.basicIntegrity = basicIntegrity;
        }
        return this;
    }

    /**
     * @see AttestationResult#signatureValid
     */
    public synchronized String getSignatureValid() {
        return this.signatureValid;
    }

    /**
     * @see AttestationResult#signatureValid
     */
    public synchronized AttestationResult setSignatureValid(String signatureValid) {
        if (signatureValid != null) {
            this.signatureValid = signatureValid;
        }
        return this;
    }

    /**
     * @see AttestationResult#error
     */
    public synchronized AttestationResult setError(String error) {
        // Only the latest error is kept, so a later error overwrites an earlier one.
        if (error != null) {
            this.error = error;
        }
        return this;
    }

    /**
     * @see AttestationResult#error
     */
    public synchronized String getError() {
        return this.error;
    }

    /**
     * @see AttestationResult#jws
     */
    public synchronized AttestationResult setJws(String jws) {
        if (jws != null) {
            this.jws = jws;
        }
        return this;
    }

    /**
     * @see AttestationResult#jws
     */
    public synchronized String getJws() {
        return this.jws;
    }

    /**
     * Reset all values of this response
     */
    public synchronized AttestationResult reset() {
        // Fields return to "" rather than null, keeping the getters' never-null rule.
        this.valid = false;
        this.jws = "";
        this.nonce = "";
        this.timestamp = "";
        this.packageName = "";
        this.ctsProfileMatch = "";
        this.basicIntegrity = "";
        this.signatureValid = "";
        this.error = "";
        return this;
    }

    /**
     * Sets the {@link AttestationResult#enabled} value.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the {@link AttestationResult#enabled} value.
     */
    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Checks if the result has set ctsProfileMatch and basicIntegrity.
     * Don't rely on this function to determine if result is valid.
     * @return true - if above fields are set, otherwise false.
     */
    public synchronized boolean hasProfileAndIntegrity() {
        // "" means unset, and "false" still counts as set. For example, ctsProfileMatch "false"
        // with basicIntegrity "true" returns true here.
        return !TextUtils.isEmpty(ctsProfileMatch) && !TextUtils.isEmpty(basicIntegrity);
    }

    /**
     * Checks if the result has set signatureValid.
     * Don't rely on this function to determine if result is valid.
     * @return true - if the above fields is set, otherwise false.
     */
    public synchronized boolean hasSignature() {
        // A server answer of "false" also counts as set.
        return !TextUtils.isEmpty(signatureValid);
    }

    /**
     * Checks if the result has set ctsProfileMatch, basicIntegrity and signatureValid.
     * Don't rely on this function to determine if result is valid.
     * @return true - if the above fields is set, otherwise false.
     */
    public synchronized boolean isFullyVerified() {
        return hasProfileAndIntegrity() && hasSignature();
    }

}
