/*
 * Routes a method name from the bridge to the matching LynxTextUI call, passing params and
 * callback through; scrollIntoView gets no callback.
 */
package com.bytedance.ies.xelement.text.text

import androidx.annotation.Keep

import com.zenlafen.react.bridge.Callback
import com.zenlafen.react.bridge.ReadableMap

import j.n.h.v.e0.a

@Keep
public open class `LynxTextUI$$MethodInvoker` : a<LynxTextUI> {
    override fun invoke(ui: LynxTextUI?, method: String?, params: ReadableMap?, callback: Callback?) {
        try {
            when (method) {
                "requestUIInfo" -> ui!!.requestUIInfo(params, callback)
                "boundingClientRect" -> ui!!.boundingClientRect(params, callback)
                "scrollIntoView" -> ui!!.scrollIntoView(params)
                // 3: the method is not known to this UI
                else -> callback!!.invoke(3)
            }
        } catch (e: Exception) {
            e.printStackTrace();
            // Any exception, including a NullPointerException from a null ui or callback, is
            // printed and rethrown with the method name.
            throw RuntimeException("invokeMethod error: $method\n$e")
        }
    }
}
