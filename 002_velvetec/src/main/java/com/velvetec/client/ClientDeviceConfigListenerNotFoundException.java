/*
 * Forwards an Error code and message unchanged to the VelveTecClientException constructor.
 */
package com.velvetec.client;

public class ClientDeviceConfigListenerNotFoundException extends VelveTecClientException {
    public ClientDeviceConfigListenerNotFoundException(Error code, String message) {
        super(code, message);
    }
}
