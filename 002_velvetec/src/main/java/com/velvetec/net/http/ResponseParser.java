package com.velvetec.net.http;

import java.net.HttpURLConnection;

public interface ResponseParser {
    Object parseResponse(HttpURLConnection connection, ResponseHandler handler);
}
