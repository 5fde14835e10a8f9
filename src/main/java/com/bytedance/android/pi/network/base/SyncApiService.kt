/*
 * Offers most of ApiService's request shapes for callers that do not use Observable. It has no
 * tag-only get, no head and no ranged download, so those stay with ApiService.
 */
package com.bytedance.android.pi.network.base

import app.net.annotation.FieldMap
import app.net.annotation.HeadRequest
import app.net.annotation.NoCache
import app.net.annotation.PutRequest
import app.net.annotation.Query
import app.net.annotation.QueryMap
import app.net.annotation.Streaming
import app.net.annotation.Tag
import app.net.annotation.Url
import app.net.model.Header2
import net.jalvovia.client.LoadCompleteCallback
import net.jalvovia.client.body.OutboundBody
import net.jalvovia.client.body.ResponseBody

/**
 * Same calls as ApiService, but each returns LoadCompleteCallback directly instead of an
 * Observable wrapper.
 */
interface SyncApiService {

    @PutRequest
    fun get(
        @Tag tag: String,
        @FieldMap params: Map<String, Any?>,
        @Query headers: List<Header2>
    ): LoadCompleteCallback<String>

    @NoCache
    @HeadRequest
    fun post(
        @Tag tag: String,
        @QueryMap(encode = true) params: Map<String, Any?>,
        @Query headers: List<Header2>
    ): LoadCompleteCallback<String>

    @HeadRequest
    fun post(
        @Tag tag: String,
        @Url body: OutboundBody,
        @FieldMap(encode = true) params: Map<String, Any?>,
        @Query headers: List<Header2>
    ): LoadCompleteCallback<String>

    /**
     * Download with no range header, returning the raw ResponseBody through the callback.
     */
    @Streaming
    @PutRequest
    fun download(
        @Tag tag: String,
        @Query headers: List<Header2>
    ): LoadCompleteCallback<ResponseBody>
}
