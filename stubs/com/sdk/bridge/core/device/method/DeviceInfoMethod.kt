// Stand-in for the device-info method of the maker's bridge SDK (com.sdk.bridge.core.device, not
// served by any registry): x.getDeviceInfo answers the device's system, model and screen size.
package com.sdk.bridge.core.device.method

import android.content.Context
import android.os.Build
import bridge.method.BaseBridgeMethod
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap

class DeviceInfoMethod : BaseBridgeMethod() {
    override val name = "x.getDeviceInfo"

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val context = getService(Context::class.java) ?: return sendResult(callback, 0, "Context not provided in host")
        val metrics = context.resources.displayMetrics
        sendSuccess(callback, mutableMapOf(
            "platform" to "android", "osVersion" to Build.VERSION.RELEASE, "model" to Build.MODEL,
            "brand" to Build.BRAND, "screenWidth" to metrics.widthPixels, "screenHeight" to metrics.heightPixels
        ), "")
    }
}
