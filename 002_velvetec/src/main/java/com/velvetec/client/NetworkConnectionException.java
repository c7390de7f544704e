/*
 * Forwards the given Error code and message to VelveTecClientException unchanged.
 */
package com.velvetec.client;

public class NetworkConnectionException extends VelveTecClientException {
    public NetworkConnectionException(Error code, String message) {
        super(code, message);
    }
}
