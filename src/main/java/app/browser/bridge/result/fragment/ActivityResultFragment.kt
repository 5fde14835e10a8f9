/*
 * Relays a platform fragment's activity results to a settable callback after the base handler
 * runs.
 */
package app.browser.bridge.result.fragment

import android.app.Fragment
import android.content.Intent

class ActivityResultFragment : Fragment() {

    /**
     * If this is null when a result arrives, the result is dropped silently.
     */
    @JvmField
    var callback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callback?.invoke(requestCode, resultCode, data)
    }
}
