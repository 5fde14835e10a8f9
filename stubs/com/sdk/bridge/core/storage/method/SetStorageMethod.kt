// Stand-in for the storage methods of the maker's bridge SDK (com.sdk.bridge.core.storage, not
// served by any registry): x.setStorage keeps a page's value under its key in the app's
// preferences, where x.getStorage reads it back.
package com.sdk.bridge.core.storage.method

import android.content.Context
import bridge.method.BaseBridgeMethod
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import org.json.JSONObject

class SetStorageMethod : BaseBridgeMethod() {
    override val name = "x.setStorage"

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val key = params.optString("key")
        val value = params.toRawMap()?.get("data")
        if (key.isEmpty() || value == null) return sendResult(callback, -3)
        val context = getService(Context::class.java) ?: return sendResult(callback, 0, "Context not provided in host")
        storage(context).edit().putString(key, JSONObject().put("data", JSONObject.wrap(value)).toString()).apply()
        sendSuccess(callback, mutableMapOf(), "")
    }

    companion object {
        fun storage(context: Context) = context.getSharedPreferences("bridge_storage", Context.MODE_PRIVATE)
    }
}
