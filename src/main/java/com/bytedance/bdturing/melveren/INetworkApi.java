/*
 * Declares two network request methods, each returning a LoadCompleteCallback of ResponseBody. The
 * annotation on each parameter decides where that value goes in the request (tag, form fields,
 * URL, query or body).
 */
package com.bytedance.bdturing.melveren;

import net.jalvovia.client.LoadCompleteCallback;
import app.net.annotation.Body;
import app.net.annotation.FieldMap;
import app.net.annotation.HeadRequest;
import app.net.annotation.PutRequest;
import app.net.annotation.Query;
import app.net.annotation.Streaming;
import app.net.annotation.Tag;
import app.net.annotation.Url;
import app.net.model.Header2;
import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;

import java.util.List;
import java.util.Map;

/**
 * 采用TTNet网络发起请求
 */
public interface INetworkApi {

    /**
     * Streaming head request whose URL comes from an OutboundBody, with a tag, a field map and a
     * list of Header2 values as query.
     */
    @Streaming
    @HeadRequest
    LoadCompleteCallback<ResponseBody> doPost(@Tag String tag,
                  @FieldMap Map<String, String> fields,
                  @Url OutboundBody mediaId,
                  @Query List<Header2> header);


    /**
     * Put request carrying a boolean body flag, a tag, a field map and Header2 query values.
     */
    @PutRequest
    LoadCompleteCallback<ResponseBody> doGet(@Body boolean debug,
                 @Tag String tag,
                 @FieldMap Map<String, String> fields,
                 @Query List<Header2> header);

}
