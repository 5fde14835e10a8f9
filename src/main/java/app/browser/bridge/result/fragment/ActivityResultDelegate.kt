/*
 * Turns a raw activity result into a single ActivityBackWrapper and passes it to an optional
 * callback.
 */
package app.browser.bridge.result.fragment

import android.content.Intent
import com.bytedance.android.pi.main.browser.bridge.module.utils.forresult.ActivityBackWrapper

class ActivityResultDelegate(
    private val callBack: ((wrapper: ActivityBackWrapper) -> Unit)?
) : (Int, Int, Intent?) -> Unit {
    override fun invoke(requestCode: Int, resultCode: Int, data: Intent?) {
        // The wrapper takes the data first, then the request code and the result code.
        callBack?.invoke(ActivityBackWrapper(data, requestCode, resultCode))
    }
}
