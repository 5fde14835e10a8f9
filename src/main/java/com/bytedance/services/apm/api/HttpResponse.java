/*
 * Holds the result of an HTTP request as a status code, response headers and raw body bytes,
 * exposed through getters only.
 */
package com.bytedance.services.apm.api;

import java.util.Map;

/**
 * 请求结果.
 */
public class HttpResponse {

    /**
     * http 请求的 code.
     */
    private int statusCode;

    /**
     * http 请求返回的 headers.
     */
    private Map<String,String> headers;

    /**
     * 请求返回的数据.
     */
    private byte[] responseBytes;

    /**
     * Headers stay null with this constructor, so getHeaders() returns null for responses built
     * this way.
     */
    public HttpResponse(int statusCode, byte[] responseBytes) {
        this.statusCode = statusCode;
        this.responseBytes = responseBytes;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Stores the given map and array by reference, without copying them.
     */
    public HttpResponse(int statusCode, Map<String, String> headers, byte[] responseBytes) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.responseBytes = responseBytes;
    }
}
