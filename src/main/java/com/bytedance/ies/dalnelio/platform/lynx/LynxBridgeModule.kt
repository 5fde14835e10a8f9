/*
 * Exposes a Lynx-callable call method that, for a non-empty function name, queues the request as a
 * CallTask on a Handler for the calling thread's looper. The task obtains the shared LynxBridge
 * from BridgeServices.services and passes it the function name, wrapped params and registry
 * holder. It relays each result map back to the Lynx callback.
 */
package com.bytedance.ies.dalnelio.platform.lynx

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.Keep
import com.zenlafen.jsbridge.LynxModule
import com.zenlafen.react.bridge.Callback
import com.zenlafen.react.bridge.ReadableMap
import app.cpu.LynxMiscUtils
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeRegistryHolder
import j.common.platform.bridge.BridgeService
import j.common.platform.bridge.BridgeServices
import j.common.platform.bridge.impl.lynx.LynxBridge
import j.common.platform.bridge.impl.lynx.params.ReadableMapParams
import com.zenlafen.jsbridge.LynxMethod

/**
 * Lynx module that forwards bridge calls to the Lynx bridge implementation.
 */
class LynxBridgeModule(context: Context) : LynxModule(context) {

    companion object

    @Keep
    @LynxMethod
    fun call(func: String, params: ReadableMap, callback: Callback, dalneLioRegister: BridgeRegistryHolder) {
        // An empty name is dropped silently, so the callback is never invoked.
        if (!TextUtils.isEmpty(func)) {
            // Handler() binds to the current thread's looper, so the work runs on a later pass of
            // that queue, after call has returned.
            Handler().post(CallTask(func, params, callback, dalneLioRegister))
        }
    }

    private class CallTask(private val funcName: String, private val params: ReadableMap, private val callback: Callback, private val dalneLioRegister: BridgeRegistryHolder) : Runnable {
        override fun run() {
            try {
                // Look up the cached Lynx bridge, creating and caching it on first use.
                val services = BridgeServices.services
                var service: BridgeService? = services[LynxBridge::class.java]
                if (service == null) {
                    service = try {
                        val tmp: BridgeService = LynxBridge::class.java.newInstance()
                        services[LynxBridge::class.java] = tmp
                        tmp
                    } catch (e: Exception) {
                        // If reflective creation fails, nothing is cached and the call is skipped
                        // without invoking the callback.
                        null
                    }
                }
                val bridgeInstance = service as LynxBridge?
                bridgeInstance?.handleCall(funcName, ReadableMapParams(params), object : Bridge.ResultCallback {
                    override fun onResult(data: Map<String, Any>) {
                        callback.invoke(LynxMiscUtils.mapToJavaOnlyMap(data))
                    }
                }, dalneLioRegister)

            } catch (e: Exception) {
                // Any failure is only logged, and the Lynx callback then receives nothing.
                e.printStackTrace()
            }
        }
    }
}
