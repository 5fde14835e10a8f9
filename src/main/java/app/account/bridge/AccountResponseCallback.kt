/*
 * Passes a finished account API response to AccountBridgeModule.sendPassportResult with the stored
 * BridgeHost. The response is cast to CommonRequestResponse, so any other type throws
 * ClassCastException.
 */
package app.account.bridge

import app.bridge.config.BridgeHost
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.response.CommonRequestResponse

class AccountResponseCallback(private val api: BridgeHost) : AbsApiCall<BaseApiResponse>() {
    override fun onResponse(response: BaseApiResponse) {
        AccountBridgeModule.sendPassportResult(api, response as CommonRequestResponse)
    }
}
