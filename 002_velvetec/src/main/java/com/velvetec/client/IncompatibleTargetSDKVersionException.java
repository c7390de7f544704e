/*
 * Forwards its Error code and message straight to VelveTecClientException, adding nothing.
 */
package com.velvetec.client;

public class IncompatibleTargetSDKVersionException extends VelveTecClientException {
    public IncompatibleTargetSDKVersionException(Error code, String message) {
        super(code, message);
    }
}
