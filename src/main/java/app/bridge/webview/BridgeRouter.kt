package app.bridge.webview

import android.os.Handler
import android.os.Looper

/**
 * Routes web bridge calls; handlers run on the main thread through [handler].
 */
object BridgeRouter {
    val handler = Handler(Looper.getMainLooper())
}
