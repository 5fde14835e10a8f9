package app.bridge.webview2

import android.app.Activity
import android.webkit.ValueCallback
import app.bridge.view.BridgeView

// 抽象 Web 容器宿主接口 — 提供 URL 加载、执行 JS、获取 Activity 与当前 URL 的能力
interface BridgeWebViewHost : BridgeView {
    fun loadUrl(url: String)
    /**
     * The callback may be null. BridgeWebViewBase passes null for hosts that are not
     * WebViewWrapper.
     */
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?)
    fun getActivity(): Activity?
    fun getUrl(): String?
}
