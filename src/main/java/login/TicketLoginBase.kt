/*
 * Base for one-key phone login: quickLogin takes the access token, network type and carrier app id
 * from a bundle and sends them to the account API. The API callback or onAuthResult then delivers
 * the outcome through the subclass's PhoneOneKeyLoginCallback. Subclasses must implement that
 * interface, since both paths cast this object to it and would otherwise throw ClassCastException.
 */
package login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import account.api.job.AccountApiFactory
import app.account.douyinauth.PhoneOneKeyLoginCallback
import com.bytedance.sdk.account.api.IBDAccountAPIV3
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback
import com.bytedance.sdk.account.api.response.LoginByTicketResponse
import com.ss.android.account.BDAccountUserEntity
import login.z.AuthResult
import login.z.AuthResult2
import login.z.AuthResultListener
import org.json.JSONObject

abstract class TicketLoginBase(context: Context) : AuthComponent(), AuthResultListener {

    protected var netType: String? = null
    private var accessToken: String? = null


    protected var carrierAppId: String? = null
    protected var accountApi: IBDAccountAPIV3

    private var context = context.applicationContext
    private var loginCallback: LoginByTicketCallback? = null

    init {
        accountApi = AccountApiFactory.create()
    }

    /**
     * Only an AuthResult2 gets its code rewritten. For example, type 1 becomes -1002, type 3
     * becomes -1003 and type 7 becomes -1006. Any other result is passed on unchanged.
     */
    final override fun onAuthResult(result: AuthResult) {
        if (result is AuthResult2) {
            // map the result type to an error code
            result.code = when (result.type) {
                1 -> {
                    -1002
                }
                2,3 -> {
                    -1003
                }
                else -> {
                    -1006
                }
            }
            // A non-numeric errorCode is caught here, so the result is still delivered below.
            try {
                val code = result.errorCode
                if (!TextUtils.isEmpty(code)) {
                    Integer.parseInt(code)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        (this as PhoneOneKeyLoginCallback).handleOneKeyResponse(result)
    }

    final override fun quickLogin(bundle: Bundle) {
        accessToken = bundle.getString("access_token")
        netType = bundle.getString("net_type")
        carrierAppId = bundle.getString("carrier_app_id")

        // Each call replaces the stored callback.
        loginCallback = object : LoginByTicketCallback() {
            override fun onError(response: BaseApiResponse, type: Int) {
                val response = response as LoginByTicketResponse
                val netType = netType

                val authResult = AuthResult2()
                // The error path builds its own result and calls handleOneKeyResponse directly, so
                // the type-to-code mapping in onAuthResult is not applied and code keeps the API's
                // error number.
                authResult.type = 4
                authResult.errorCode = "" + response.error
                authResult.errorMsg = response.errorMsg
                authResult.code = response.error

                val result = response.result
                if (result != null) {
                    authResult.data = result.optJSONObject("data")
                }

                // Only error 1075 copies the response's cancel token into the result.
                if (response.error == 1075) {
                    authResult.cancelToken = response.mCancelToken
                }

                (this@TicketLoginBase as PhoneOneKeyLoginCallback).handleOneKeyResponse(authResult)

            }

            override fun onSuccess(response: BaseApiResponse) {
                val response = response as LoginByTicketResponse
                // Success is dropped without notice when no callback is set; userInfo must be a
                // BDAccountUserEntity or the cast throws.
                val callback = (this@TicketLoginBase as PhoneOneKeyLoginCallback).callback
                if (callback != null) {
                    val userInfo =
                        response.userInfo
                    callback.onSuccess(userInfo as BDAccountUserEntity)
                }
            }
        }

        accountApi.quickAuthlogin(accessToken, netType, carrierAppId, null, loginCallback)

    }

    override fun getExtraParams(): JSONObject? {
        return null
    }
}
