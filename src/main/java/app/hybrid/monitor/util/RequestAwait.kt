package app.hybrid.monitor.util

import app.download.check.ApiClient
import app.network.request.BaseRequest

/**
 * Sends the request and suspends until its answer is parsed into T; a failed request throws the
 * NetworkException that ApiClient.execute reports.
 */
suspend inline fun <reified T> BaseRequest.await(): T = ApiClient.execute(this, T::class.java)
