// Stand-in for the storage methods of the maker's bridge SDK (com.sdk.bridge.core.storage, not
// served by any registry): x.getStorage answers the value that x.setStorage kept under the key.
package com.sdk.bridge.core.storage.method

import android.content.Context
import bridge.method.BaseBridgeMethod
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import org.json.JSONObject

class GetStorageMethod : BaseBridgeMethod() {
    override val name = "x.getStorage"

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val key = params.optString("key")
        if (key.isEmpty()) return sendResult(callback, -3)
        val context = getService(Context::class.java) ?: return sendResult(callback, 0, "Context not provided in host")
        val stored = SetStorageMethod.storage(context).getString(key, null)
            ?: return sendResult(callback, 0, "no value under $key")
        sendSuccess(callback, mutableMapOf("data" to JSONObject(stored).get("data")), "")
    }
}
