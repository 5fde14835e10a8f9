/*
 * Wraps four authenticated backend calls used around login: checking and redeeming an invite code,
 * and fetching the login reminder and the login config. Each method builds its own request, gives
 * it three retries and marks it as needing auth, then hands it to ApiClient.execute to parse into
 * the named response type. A NetworkException is logged and turned into null, while any other
 * exception reaches the caller. No state is kept between calls, so they can run in any order.
 */
package account.login

import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.hybrid.monitor.util.putJsonValue
import app.network.request.BaseRequest
import app.network.request.GetRequest
import com.bytedance.android.pi.account.login.InviteCodeResp
import com.bytedance.android.pi.account.login.LoginConfigResp
import com.bytedance.android.pi.account.login.LoginRemindInfoResp
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.network.request.NetworkException
import org.json.JSONObject

object InvitationService {

    /**
     * Sends the code as an invite_code query parameter on a GET and returns only the baseResp part
     * of the parsed reply.
     */
    suspend fun checkInviteCode(code: String?): BaseResp {
        val response = try {
            val request: BaseRequest = GetRequest()
            val params = ApiParams()
            params.add("invite_code", code)
            request.setParams(params)
            request.setUrl("https://api.service.example/pi/api/client_logic/invite/check_invite_code_v2")
            request.retryCount = 3
            request.needAuth = true
            ApiClient.execute(request, InviteCodeResp::class.java)
        } catch (e: NetworkException) {
            PiLog.w("InvitationService", "checkInviteCode error, $e")
            null
        }
        // A failed call and a reply without baseResp both yield BaseResp.DEFAULT, so the caller
        // cannot tell them apart from this value.
        return response?.baseResp ?: BaseResp.DEFAULT
    }

    suspend fun useInviteCode(code: String?): BaseResp {
        val response = try {
            // Unlike checkInviteCode, the code travels in the JSON body of a request built by
            // ApiClient.post.
            val request = ApiClient.post(JsonRequestBody(JSONObject().apply {
                putJsonValue("invite_code", code)
            }))
            request.setUrl("https://api.service.example/pi/api/client_logic/invite/use_invite_code_v2")
            request.retryCount = 3
            request.needAuth = true
            ApiClient.execute(request, InviteCodeResp::class.java)
        } catch (e: NetworkException) {
            PiLog.w("InvitationService", "useInviteCode error, $e")
            null
        }
        return response?.baseResp ?: BaseResp.DEFAULT
    }

    /**
     * Returns null only after a NetworkException; otherwise it returns the parsed reply, whose
     * baseResp code the caller still has to check, as ShowInvitationDialogAction.show does.
     */
    suspend fun getLoginRemindInfo(): LoginRemindInfoResp? {
        return try {
            val request: BaseRequest = GetRequest()
            request.setUrl("https://api.service.example/pi/api/client_logic/login/get_login_remind_info")
            request.retryCount = 3
            request.needAuth = true
            ApiClient.execute(request, LoginRemindInfoResp::class.java)
        } catch (e: NetworkException) {
            PiLog.w("InvitationService", "getLoginRemindInfo error, $e")
            null
        }
    }

    /**
     * Follows the same pattern as getLoginRemindInfo but parses the reply as LoginConfigResp.
     */
    suspend fun queryLoginConfig(): LoginConfigResp? {
        return try {
            val request: BaseRequest = GetRequest()
            request.setUrl("https://api.service.example/pi/api/client_logic/login/get_login_config")
            request.retryCount = 3
            request.needAuth = true
            ApiClient.execute(request, LoginConfigResp::class.java)
        } catch (e: NetworkException) {
            PiLog.w("InvitationService", "queryLoginConfig error, $e")
            null
        }
    }
}
