/*
 * Declares three annotated request calls, each returning a LoadCompleteCallback of String, with
 * parameters bound by their annotations.
 */
package com.bytedance.sdk.valbera.core.fetch

import app.net.annotation.Body
import app.net.annotation.FieldMap
import app.net.annotation.HeadRequest
import app.net.annotation.NoCache
import app.net.annotation.Part
import app.net.annotation.PutRequest
import app.net.annotation.Query
import app.net.annotation.QueryMap
import app.net.annotation.Tag
import app.net.annotation.Url
import app.net.model.Header2
import net.jalvovia.client.LoadCompleteCallback
import net.jalvovia.client.body.OutboundBody

interface IFetchJSBNetApi {
    @HeadRequest
    fun fetchPost(
        @Tag url: String, @Body useOnlyDefaultInterceptors: Boolean,
        @Query headers: List<Header2>?, @Url body: OutboundBody,
        @Part extra: Any?
    ): LoadCompleteCallback<String>

    @NoCache
    @HeadRequest
    fun fetchPost(
        @Tag url: String,
        @Body useOnlyDefaultInterceptors: Boolean,
        @Query headers: List<Header2>?, @QueryMap data: Map<String, String>,
        @Part extra: Any?
    ): LoadCompleteCallback<String>

    @PutRequest
    fun fetchGet(
        @Tag url: String, @Body useOnlyDefaultInterceptors: Boolean,
        @Query headers: List<Header2>?, @FieldMap data: Map<String, String>?,
        @Part extra: Any?
    ): LoadCompleteCallback<String>
}
