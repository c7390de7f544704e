/*
 * Hands its Error code and message to the VelveTecClientException constructor unchanged.
 */
package com.velvetec.client;

public class IsUpdatingLocationException extends VelveTecClientException {
    public IsUpdatingLocationException(Error code, String message) {
        super(code, message);
    }
}
