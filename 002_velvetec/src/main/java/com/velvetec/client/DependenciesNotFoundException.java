/*
 * Passes its Error code and message unchanged to VelveTecClientException.
 */
package com.velvetec.client;

public class DependenciesNotFoundException extends VelveTecClientException {
    public DependenciesNotFoundException(Error code, String message) {
        super(code, message);
    }
}
