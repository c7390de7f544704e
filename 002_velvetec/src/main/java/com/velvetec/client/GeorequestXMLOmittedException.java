package com.velvetec.client;

/**
 * A request tag that could not be built and may not be left out; the request is not sent.
 */
public class GeorequestXMLOmittedException extends VelveTecClientException {
    public GeorequestXMLOmittedException(Exception cause, String tag, String message) {
        super(Error.XML_OMITTED, message);
        initCause(cause);
    }
}
