/*
 * Exception that carries a numeric error code next to its message and an optional cause.
 */
package com.bytedance.android.pi.network.request

import androidx.annotation.Keep

@Keep
class NetworkException(val code: Int, message: String, e: Throwable? = null) : Exception(message, e)
