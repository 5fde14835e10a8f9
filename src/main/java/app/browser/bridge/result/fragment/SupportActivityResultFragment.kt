/*
 * Relays an androidx fragment's activity results to a required callback after the base handler
 * runs.
 */
package app.browser.bridge.result.fragment

import android.content.Intent
import androidx.fragment.app.Fragment

class SupportActivityResultFragment : Fragment() {

    /**
     * Must be assigned before any result arrives, or onActivityResult throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onActivityResult: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult.invoke(requestCode, resultCode, data)
    }
}
