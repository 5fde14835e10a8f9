package app.support.common.toast

import android.widget.Toast
import androidx.annotation.StringRes
import app.hybrid.monitor.util.CommonUtils

object ToastHelper {

    /**
     * Shows the string resource as a short toast on the application context. contextHint names
     * where the context came from; it only labels the failure when there is no context yet.
     */
    @JvmStatic
    fun showToast(contextHint: String, @StringRes resId: Int) {
        val context = checkNotNull(CommonUtils.getAppContext()) { contextHint }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
