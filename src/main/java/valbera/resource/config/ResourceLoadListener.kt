package valbera.resource.config

import app.template.channel.request.FileRequest
import app.template.channel.request.RetryRequest

/**
 * Success reports a RetryRequest while failure reports a FileRequest, so the two types differ.
 */
interface ResourceLoadListener {
    /**
     * success callback
     * @param request the RetryRequest instance
     */
    fun onSuccess(request: RetryRequest)

    /**
     * failure callback
     * @param request the FileRequest instance
     */
    fun onFailure(request: FileRequest)
}
