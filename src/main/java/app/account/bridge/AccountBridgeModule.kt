/*
 * Exposes account actions to web and Lynx pages as bridge methods: login state, user profile,
 * token header, third-party auth and logout. Each entry point reads from a service obtained
 * through PluginManager, packs the values into a JSONObject and answers through the caller's
 * BridgeHost with respond, wrapped by createSuccessResult or createErrorResult. Third-party auth
 * is asynchronous: AccountLoginCallback holds the host and platform until the login service
 * reports completion, cancel or error, and only then answers. The registry at the top routes Lynx
 * getUserInfo calls to the same sendUserInfo that the annotated getUserInfo uses, so both
 * containers receive identical payloads.
 */
package app.account.bridge

import android.text.TextUtils
import account.token.TokenHeaderUtil
import app.account.login.LoginService
import app.login.callback.LoginCallback
import app.bridge.BridgeReporter
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.bridge.webview.context.BridgeContext
import app.bridge.webview.dispatch.BridgeHandler
import app.bridge.webview.dispatch.BridgeRegistry
import app.bridge.webview.dispatch.ContainerType
import app.core.locator.PluginManager
import app.hybrid.monitor.util.putJsonValue
import app.profile.impl.ProfileApi
import app.slide.preview.ActivityStack
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.response.CommonRequestResponse
import org.json.JSONObject

object AccountBridgeModule {

    /**
     * Registered only for ContainerType.LYNX; JvmField exposes it to Java callers as a plain
     * static field rather than through a getter.
     */
    @JvmField
    val bridgeRegistry = BridgeRegistry().apply {
        registerIn(
            "account.getUserInfo",
            object : BridgeHandler {
                override fun handle(params: JSONObject?, context: BridgeContext) {
                    // Lynx calls reach the Lynx handlers with the Lynx bridge context, which answers
                    // the page itself
                    sendUserInfo(context as BridgeHost)
                }

                // The handler keeps no state of its own, so there is nothing to release here.
                override fun release2() {
                }
            },
            ContainerType.LYNX
        )
    }

    @BridgeMethod(privilege = "public", value = "account.login")
    fun login(@BridgeParam bridgeContext: BridgeHost) {
    }

    @BridgeMethod("account.getUserInfo")
    fun getUserInfo(@BridgeParam bridgeContext: BridgeHost) {
        sendUserInfo(bridgeContext)
    }

    @BridgeMethod("account.thirdPartyAuth")
    fun threadPartyAuth(
        @BridgeParam bridgeContext: BridgeHost,
        @BridgeArg("platform") platform: String
    ) {
        // Falls back to the previous activity on the stack so the login service still receives an
        // activity when the host carries none.
        val activity = bridgeContext.activity ?: ActivityStack.getPreviousActivity()
        PluginManager.getApi(LoginService::class.java)
            .loginWithMethod(
                activity,
                platform,
                AccountLoginCallback(bridgeContext, platform)
            )
    }

    @BridgeMethod(privilege = "public", value = "account.logout")
    fun logout(@BridgeParam bridgeContext: BridgeHost) {

        val activity = bridgeContext.activity ?: ActivityStack.getPreviousActivity()

        // 直接退出
        PluginManager.getApi(LoginService::class.java)
            .startAuth(activity, null)

        // Success is answered as soon as startAuth returns; nothing here waits on the outcome of
        // that call.
        bridgeContext.respond(createSuccessResult(JSONObject(), "success"))
    }

    @BridgeMethod(privilege = "public", value = "account.getToken")
    fun getToken(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("url") url: String) {
        // An empty url returns before respond is called, so that request gets no answer.
        if (url.isEmpty()) {
            return
        }
        // Only the X-Tt-Token entry of the built headers is copied out; if the map lacks it, the
        // lookup yields null and that value is what is passed on.
        val headers = TokenHeaderUtil.buildRequestHeaders(url)
        val jsonObject = JSONObject()

        jsonObject.putJsonValue("X-Tt-Token", headers["X-Tt-Token"])
        bridgeContext.respond(createSuccessResult(
            jsonObject,
            "success"
        ))
    }

    @BridgeMethod(privilege = "public", value = "account.checkLoginStatus")
    fun checkLoginStatus(@BridgeParam bridgeContext: BridgeHost) {
        val isLogin = PluginManager.getApi(LoginService::class.java).isLogin
        val jsonObject = JSONObject().apply {
            // The boolean is sent as a number, for example a logged-in user yields is_login 1 and
            // a logged-out user yields 0.
            putJsonValue("is_login", if (isLogin) 1 else 0)
        }
        bridgeContext.respond(createSuccessResult(jsonObject, "success"))
    }

    /**
     * One instance is created per thirdPartyAuth call, so each callback answers only the page that
     * started that login.
     */
    private class AccountLoginCallback(
        private val bridgeContext: BridgeHost,
        private val platform: String
    ) : LoginCallback {

        override fun onComplete(
            accessToken: String?,
            openId: String?,
            expiresIn: String?,
            code: String?,
            platformAppId: String?,
            extra: String?
        ) {
            val jsonObject = JSONObject().apply {
                putJsonValue("access_token", null)
                putJsonValue("code", code)
                putJsonValue("platform", platform)
                putJsonValue("platform_app_id", platformAppId)
                putJsonValue("expire_in", null)
                putJsonValue("state", null)
                // error_code repeats the success status value inside the data, alongside the
                // result's own code.
                putJsonValue("error_code", BridgeResult.StatusCode.SUCCESS.value)
            }
            bridgeContext.respond(createSuccessResult(jsonObject, "success"))
        }

        override fun onCancel() {
            val jsonObject = JSONObject().apply {
                putJsonValue("error_code", -1003)
            }
            // Cancel goes through the error path, so the page sees the error result code together
            // with the fixed error_code above.
            bridgeContext.respond(createErrorResult(jsonObject, "用户取消"))
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            val jsonObject = JSONObject().apply {
                putJsonValue("error_code", errorCode)
            }
            // The service's code and message are passed through; a null or empty message leaves
            // the result message unset.
            bridgeContext.respond(createErrorResult(jsonObject, errorMsg))
        }

    }

    fun sendUserInfo(bridgeContext: BridgeHost) {
        val userInfo = PluginManager.getApi(ProfileApi::class.java).getCurrentUserInfo()
        val jsonObject = JSONObject()

        with(jsonObject) {
            // Interpolating the uid makes user_id a string in the JSON whatever the type of uid.
            putJsonValue("user_id", "${userInfo.uid}")
            putJsonValue("screen_name", userInfo.nickname)
            putJsonValue("avatar_url", userInfo.headIcon)
            putJsonValue("gender", userInfo.gender)
        }
        bridgeContext.respond(createSuccessResult(jsonObject, "success"))
    }

    fun sendPassportResult(
        bridgeContext: BridgeHost,
        response: CommonRequestResponse,
    ) {
        val result = JSONObject().apply {
            putJsonValue("data", response.data)
        }

        var status: Int? = null
        try {
            // Reads the status from the nested data object; any exception thrown here is logged
            // and status stays null.
            status = response.data.optJSONObject("data")?.optInt("status")
        } catch (e: Exception) {
            PiLog.w("AccountBridgeModule", "fetch passport handle result error, $e")
        }

        if (response.success) {
            // Only a successful response without a nested status defaults to 200; for example,
            // success with a nested data object that lacks status gives optInt's 0, not 200.
            if (status == null) {
                status = 200
            }
            result.putJsonValue("message", "success")
        } else {
            result.putJsonValue("message", "error")
        }

        val thirdPartyData = JSONObject().apply {
            putJsonValue("response", result)
            putJsonValue("status", status)
        }

        // Both branches send the same payload; the empty message means no message field is set on
        // the result.
        if (response.success) {
            bridgeContext.respond(createSuccessResult(thirdPartyData, ""))
        } else {
            bridgeContext.respond(createErrorResult(thirdPartyData, ""))
        }

        PiLog.d("AccountBridgeModule", "result = $thirdPartyData, logid = ${response.logId}")
    }

    // Builds a successful bridge result; the message is only set when not empty
    private fun createSuccessResult(data: JSONObject?, msg: String?): BridgeResult {
        BridgeReporter.logDebug("BridgeResult", "createSuccessResult $data $msg")
        return BridgeResult().apply {
            // When data is null, the result keeps whatever data BridgeResult starts with.
            code = BridgeResult.StatusCode.SUCCESS.value
            if (!TextUtils.isEmpty(msg)) {
                message = msg
            }
            if (data != null) {
                this.data = data
            }
        }
    }

    // Builds a failed bridge result; the message is only set when not empty
    private fun createErrorResult(data: JSONObject?, msg: String?): BridgeResult {
        BridgeReporter.logDebug("BridgeResult", "createErrorResult $data $msg")
        return BridgeResult().apply {
            // Same shape as createSuccessResult, differing only in the status code set here.
            code = BridgeResult.StatusCode.ERROR.value
            if (!TextUtils.isEmpty(msg)) {
                message = msg
            }
            if (data != null) {
                this.data = data
            }
        }
    }
}
