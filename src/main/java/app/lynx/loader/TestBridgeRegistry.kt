/*
 * Registers two demo bridge methods, "app.test1" and "app.test2", on a new BridgeRegistry. Each
 * one shows a short toast that names itself on the calling context's activity. listeners is a
 * shared set of BridgeEventCallback for sending events back to the front end.
 */
package app.lynx.loader

import app.bridge.webview.context.BridgeContext as WebBridgeContext
import app.bridge.webview.dispatch.BridgeHandler
import app.bridge.webview.dispatch.BridgeRegistry
import app.ui.room.ToastUtils
import bridge.callback2.BridgeEventCallback
import org.json.JSONObject

/**
 * 注册 Lynx 容器桥接方法映射地方，用于跨平台调端侧方法。其它业务 Module 也可参照如下代码注册
 */
object TestBridgeRegistry {

    @JvmField
    val listeners = HashSet<BridgeEventCallback>()

    /**
     * Kotlin runs an object's init block once, on first access, so the handlers exist only after
     * something touches TestBridgeRegistry.
     */
    init {
        // 注册方法列表
        BridgeRegistry().apply {
            register("app.test1", object : BridgeHandler {

                // params is ignored. Without an activity the handler returns and no toast appears.
                override fun handle(params: JSONObject?, context: WebBridgeContext) {
                    //use current enter activity as demo.
                    val activity = context.activity ?: return

                    ToastUtils.showShort(activity, "I am 'app.test1' method.")
                }

                override fun release2() {}
            })
            register("app.test2", object : BridgeHandler {

                override fun handle(params: JSONObject?, context: WebBridgeContext) {
                    //use current enter activity as demo.
                    val activity = context.activity ?: return

                    ToastUtils.showShort(activity, "I am 'app.test2' method.")
                }

                override fun release2() {}
            })
        }
    }
}
