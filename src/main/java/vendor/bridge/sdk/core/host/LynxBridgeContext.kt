package vendor.bridge.sdk.core.host

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.zenlafen.react.bridge.Callback
import com.zenlafen.tasm.LynxView
import com.zenlafen.tasm.behavior.LynxContext

/**
 * The host of the bridge calls of one Lynx view: its context, the callback of the latest call and
 * the counter the callback ids are taken from.
 */
class LynxBridgeContext(val lynxContext: LynxContext) : BridgeHost {

    /**
     * The Lynx view whose calls this host answers, when the view hands it in; a registry made for
     * one view lets only that view's calls through.
     */
    var lynxView: LynxView? = null

    /**
     * The JS callback of the latest call.
     */
    var callback: Callback? = null

    /**
     * Counts the calls; the value after a call's increment is that call's callback id.
     */
    var callbackCounter: Int = 0

    /**
     * The first Activity found by unwrapping the Lynx context.
     */
    override val activity: Activity?
        get() {
            var context: Context? = lynxContext
            while (context != null) {
                if (context is Activity) {
                    return context
                }
                context = if (context is ContextWrapper) context.baseContext else null
            }
            return null
        }
}
