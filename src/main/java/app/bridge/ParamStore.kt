package app.bridge

import android.view.View
import java.lang.ref.WeakReference
import vendor.bridge.sdk.core.host.BridgeOptions

/**
 * The options a Lynx container hands to its page's bridge calls: the view the page is shown in,
 * held weakly once the container attaches it.
 */
class ParamStore : BridgeOptions() {
    private var viewRef: WeakReference<View>? = null

    val view: View?
        get() = viewRef?.get()

    fun attachView(view: View) {
        viewRef = WeakReference(view)
    }
}
