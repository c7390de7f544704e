/*
 * A VelveTecClientException subclass; the constructor passes code and message up unchanged.
 */
package com.velvetec.client;

public class InvalidLicenseFormatException extends VelveTecClientException {
    public InvalidLicenseFormatException(Error code, String message) {
        super(code, message);
    }
}
