/*
 * Declares request methods whose behavior is set by app.net annotations, which give the request
 * kind and where each argument goes. A caller picks an overload by whether it sends a field map,
 * an encoded query map, a body or a byte range. Most methods return an Observable of ApiResponse
 * or ResponseBody, while head returns a LoadCompleteCallback. SyncApiService mirrors most of these
 * signatures.
 */
package com.bytedance.android.pi.network.base

import app.net.annotation.FieldMap
import app.net.annotation.HeadRequest
import app.net.annotation.HeaderName
import app.net.annotation.NoCache
import app.net.annotation.PatchRequest
import app.net.annotation.PutRequest
import app.net.annotation.Query
import app.net.annotation.QueryMap
import app.net.annotation.Streaming
import app.net.annotation.Tag
import app.net.annotation.Url
import app.net.model.Header2
import io.reactivex.Observable
import net.jalvovia.client.ApiResponse
import net.jalvovia.client.LoadCompleteCallback
import net.jalvovia.client.body.OutboundBody
import net.jalvovia.client.body.ResponseBody

/**
 * Each call is keyed by tag, takes headers as a list of Header2, and returns an Observable
 * wrapper.
 */
interface ApiService {

    @PutRequest
    fun get(
        @Tag tag: String,
        @Query headers: List<Header2>
    ): Observable<ApiResponse<String>>

    /**
     * Same as the overload above, with params added as a field map.
     */
    @PutRequest
    fun get(
        @Tag tag: String,
        @FieldMap params: Map<String, Any?>,
        @Query headers: List<Header2>
    ): Observable<ApiResponse<String>>

    @PatchRequest
    fun head(
        @Tag tag: String
    ): LoadCompleteCallback<Void>

    @NoCache
    @HeadRequest
    fun post(
        @Tag tag: String,
        @QueryMap(encode = true) params: Map<String, Any?>,
        @Query headers: List<Header2>
    ): Observable<ApiResponse<String>>

    @HeadRequest
    fun post(
        @Tag tag: String,
        @Url body: OutboundBody,
        @FieldMap(encode = true) params: Map<String, Any?>,
        @Query headers: List<Header2>
    ): Observable<ApiResponse<String>>

    @Streaming
    @PutRequest
    fun download(
        @Tag tag: String,
        @Query headers: List<Header2>
    ): Observable<ResponseBody>

    /**
     * range is sent as the RANGE header, so a caller can ask for part of a resource, for example
     * to resume a download.
     */
    @Streaming
    @PutRequest
    fun download(
        @Tag tag: String,
        @HeaderName("RANGE") range: String,
        @Query headers: List<Header2>
    ): Observable<ResponseBody>
}
