/*
 * Declares two annotation-driven request methods; each takes a @Tag string and an @Url boolean and
 * returns a LoadCompleteCallback over a ResponseBody.
 */
package com.bytedance.apm.impl;

import net.jalvovia.client.LoadCompleteCallback;
import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;

import app.net.annotation.Body;
import app.net.annotation.FieldMap;
import app.net.annotation.HeadRequest;
import app.net.annotation.PutRequest;
import app.net.annotation.Query;
import app.net.annotation.Tag;
import app.net.annotation.Url;
import app.net.model.Header2;

import java.util.List;
import java.util.Map;

public interface RetrofitMonitorService {

    @HeadRequest
    LoadCompleteCallback<ResponseBody> report(@Tag String tag, @Body OutboundBody reportEntityStr, @Query List<Header2> headers, @Url boolean url);

    @PutRequest
    LoadCompleteCallback<ResponseBody> fetch(@Tag String tag, @FieldMap Map<String, String> params, @Url boolean url);

}
