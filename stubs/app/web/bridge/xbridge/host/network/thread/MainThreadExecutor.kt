// Stand-in for the main-thread executor of the maker's xbridge host network package (not served
// by any registry): posts to the main looper.
package app.web.bridge.xbridge.host.network.thread

import android.os.Handler
import android.os.Looper

object MainThreadExecutor {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun get(): Handler = handler
}
