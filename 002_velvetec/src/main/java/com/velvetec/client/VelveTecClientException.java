package com.velvetec.client;

/**
 * Base of the exceptions the client throws; each carries the Error it stands for.
 */
public class VelveTecClientException extends Exception {
    private final Error code;

    public VelveTecClientException(Error code, String message) {
        super(message);
        this.code = code;
    }

    public Error getCode() {
        return code;
    }
}
