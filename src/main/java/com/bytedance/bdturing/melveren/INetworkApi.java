package com.bytedance.bdturing.melveren;

import net.jalvovia.client.b;
import app.net.annotation.a;
import app.net.annotation.a0;
import app.net.annotation.e0;
import app.net.annotation.g0;
import app.net.annotation.h_2;
import app.net.annotation.l_2;
import app.net.annotation.t;
import j.g.r0.e0.g_2;

import java.util.List;
import java.util.Map;

/**
 * 采用TTNet网络发起请求
 */
public interface INetworkApi {

    /**
     * Sends fields, mediaId and header list; tag and header play the same roles as in doGet.
     */
    @e0
    @t
    b<g_2> doPost(@g0 String tag,
                  @a0 Map<String, String> fields,
                  @j.g.r0.c0.b j.g.r0.e0.h_2 mediaId,
                  @l_2 List<j.g.r0.b0.b> header);


    /**
     * The debug flag travels as its own annotated argument, apart from the query fields.
     */
    @h_2
    b<g_2> doGet(@a boolean debug,
                 @g0 String tag,
                 @a0 Map<String, String> fields,
                 @l_2 List<j.g.r0.b0.b> header);

}
