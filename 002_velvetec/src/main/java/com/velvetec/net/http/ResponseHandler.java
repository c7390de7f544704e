package com.velvetec.net.http;

import com.velvetec.client.Error;
import com.velvetec.client.ErrorCode;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a reply into a result. The stream may be null, and error is NONE only for a 200/201 reply.
 */
public interface ResponseHandler {
    Object handle(InputStream stream, Error error, String errorMessage, ErrorCode reason) throws IOException;
}
