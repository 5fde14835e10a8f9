package app.bridge.api

import android.app.AlertDialog
import app.account.login.LoginService
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.core.locator.PluginManager
import app.ui.room.ToastUtils
import org.json.JSONObject

/**
 * The app's [JsApi] for pages: the login state, the login page, an alert with its buttons and a
 * toast. Registered with the bridge modules at start, before ToastBridgeModule, which keeps "toast".
 */
object AppJsApi : JsApi() {

    /** Request code of the login page opened for a page. */
    const val REQUEST_LOGIN = 1001

    override fun checkLoginSatusSync(host: BridgeHost): BridgeResult =
        result(BridgeResult.Code.SUCCESS.value,
            JSONObject().put("is_login", if (PluginManager.getApi(LoginService::class.java).isLogin) 1 else 0))

    override fun login(host: BridgeHost) {
        PluginManager.getApi(LoginService::class.java).startLoginForResult(host.activity, REQUEST_LOGIN)
        host.respond(result(BridgeResult.Code.SUCCESS.value, JSONObject()))
    }

    /** Answers once a button is pressed: "confirm" or "cancel"; no cancel text gives no cancel button. */
    override fun alert(host: BridgeHost, title: String?, message: String?, confirmText: String?,
                       cancelText: String?, all: JSONObject?) {
        if (title.isNullOrEmpty() && message.isNullOrEmpty()) {
            host.respond(result(BridgeResult.Code.PARAMS_ERROR.value, JSONObject()))
            return
        }
        val answer = { action: String ->
            host.respond(result(BridgeResult.Code.SUCCESS.value, JSONObject().put("action", action)))
        }
        val builder = AlertDialog.Builder(host.activity).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(if (confirmText.isNullOrEmpty()) host.activity.getString(android.R.string.ok) else confirmText) { _, _ -> answer("confirm") }
        if (!cancelText.isNullOrEmpty()) {
            builder.setNegativeButton(cancelText) { _, _ -> answer("cancel") }
        }
        builder.show()
    }

    override fun toast(host: BridgeHost, text: String, iconType: String?, all: JSONObject?) {
        ToastUtils.showShort(host.activity, text)
        host.respond(result(BridgeResult.Code.SUCCESS.value, JSONObject()))
    }

    private fun result(code: Int, data: JSONObject): BridgeResult {
        val result = BridgeResult()
        result.code = code
        result.data = data
        return result
    }
}
