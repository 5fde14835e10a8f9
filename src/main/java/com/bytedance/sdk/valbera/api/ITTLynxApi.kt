/*
 * Declares a single call that handles a JSON resource config for a channel.
 */
package com.bytedance.sdk.valbera.api

import androidx.annotation.Keep

import org.json.JSONObject

@Keep
interface ITTLynxApi {

    fun handleResources(config: JSONObject?, channel: String): Boolean
}
