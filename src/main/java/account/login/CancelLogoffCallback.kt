/*
 * Handles the reply to a request to cancel an account logoff, for the fragment that started it.
 * Both outcomes first stop the fragment's loading state. An error is only logged. A reply is
 * parsed as JSON and reported by toast, and a "success" message hands control back to the fragment
 * through onLoginStart().
 */
package account.login

import android.content.Context
import app.callback.Callback2
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import net.jalvovia.client.ApiResponse
import org.json.JSONObject

class CancelLogoffCallback(
    private val fragment: LoginBaseFragment, private val context: Context,
    private val token: String?,
) : Callback2<Any>() {
    override fun onError(code: Int, message: String?, t: Throwable?) {
        fragment.stopLoading()
        PiLog.w(
            "LoginBaseFragment",
            "cancel logoff failed, token = $token, code = $code, message = $message, $t"
        )
    }

    override fun onSuccess(data: Any) {
        val response2 = data as ApiResponse<*>
        fragment.stopLoading()
        var success = false
        try {
            // A body that is not a String, or is not valid JSON, throws here and ends in the
            // catch, which shows the default error text.
            val jsonObject = JSONObject(response2.body as String)
            if (jsonObject.optString("message") == "success") {
                ToastUtils.showShort(
                    context,
                    fragment.getString(R.string.login_cancel_logoof_success_message)
                )
                fragment.onLoginStart()
                success = true
            } else {
                // The default text is used only when the reply has no "data" object; when that
                // object is present, whatever optString returns is shown.
                var description = jsonObject.optJSONObject("data")?.optString("description")
                if (description == null) {
                    description =
                        fragment.getString(R.string.login_cancel_logoff_default_error_message)
                }
                ToastUtils.showShort(context, description)
            }
        } catch (e: Exception) {
            val errorMessage = fragment.getString(R.string.login_cancel_logoff_default_error_message)
            ToastUtils.showShort(context, errorMessage)
        }
        // Runs on every path, including after the catch, and logs the raw body with the outcome.
        PiLog.w(
            "LoginBaseFragment",
            "cancel logoff ${if (success) "success" else "failed"}, token = $token, " +
                    "response = ${response2.body}"
        )
    }
}
