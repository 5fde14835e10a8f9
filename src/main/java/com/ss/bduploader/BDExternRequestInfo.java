/*
 * Mutable holder for one outgoing request: the URL, method, JSON headers, body bytes and a
 * RequestBase extra. Fields come from the full constructor, or from the setters after the empty
 * constructor, and the getters return them unchanged.
 */
package com.ss.bduploader;

import app.net.intercept.RequestBase;

import org.json.JSONObject;

public class BDExternRequestInfo {
    /**
     * Stores each argument as given, including the byte array reference, so later writes to that
     * array show through getData.
     */
    public BDExternRequestInfo(String url, String method, JSONObject header, byte[] data, RequestBase extraInfo) {
        this.url = url;
        this.method = method;
        this.data = data;
        this.requestHeader = header;
        this.extraInfo = extraInfo;
    }

    private byte[] data;
    private JSONObject requestHeader;
    private String url;
    private String method;

    public RequestBase getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(RequestBase extraInfo) {
        this.extraInfo = extraInfo;
    }

    private RequestBase extraInfo;


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    /**
     * Leaves every field null until the setters are called.
     */
    public BDExternRequestInfo() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }


    public JSONObject getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(JSONObject requestHeader) {
        this.requestHeader = requestHeader;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
