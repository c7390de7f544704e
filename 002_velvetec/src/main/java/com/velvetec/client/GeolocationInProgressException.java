/*
 * A VelveTecClientException subclass whose constructor forwards the Error code and message.
 */
package com.velvetec.client;

public class GeolocationInProgressException extends VelveTecClientException {
    public GeolocationInProgressException(Error code, String message) {
        super(code, message);
    }
}
