/*
 * Toast helpers that all funnel into showToast. showToast posts a ToastShowTask to a main-looper
 * Handler, so the task runs on the main thread whichever thread makes the call.
 */
package app.ui.room

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import com.bytedance.android.pi.R
import toast.PlainToast

object ToastUtils {

    @SuppressLint("StaticFieldLeak")
    @JvmField
    var currentToast: PlainToast? = null
    private val mainHandler = Handler(Looper.getMainLooper())


    @JvmStatic
    fun showResource(context: Context, @StringRes id: Int) {
        // Only a positive id is looked up. This path passes a duration of 1500, while show and
        // showShort pass 1 and 0.
        showToast(
            context,
            if (id > 0) context.getString(id) else "", null, 1500
        )
    }

    @JvmStatic
    fun show(context: Context, text: String) {
        showToast(context, text, null, 1)
    }

    @JvmStatic
    fun showShort(context: Context, text: String) {
        showToast(context, text, null, 0)
    }

    @JvmStatic
    fun showToast(context: Context, text: String, icon: Drawable?, duration: Int) {
        mainHandler.post(
            ToastShowTask(
                context, text, duration, icon,
                R.drawable.ui_bg_toast, 0
            )
        )
    }

}
