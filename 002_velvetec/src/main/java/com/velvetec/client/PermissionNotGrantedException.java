/*
 * A VelveTecClientException subclass passing its Error code and message through.
 */
package com.velvetec.client;

public class PermissionNotGrantedException extends VelveTecClientException {
    public PermissionNotGrantedException(Error code, String message) {
        super(code, message);
    }
}
