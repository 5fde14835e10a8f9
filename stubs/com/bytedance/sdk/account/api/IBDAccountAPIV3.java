// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the account API handle the login code holds.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback;

import java.util.Map;

import login.flow.ApiCallback;
import passport.api.params.DateParams;
import passport.api.params.RequestParams;

public interface IBDAccountAPIV3 {

    /**
     * Signs in with the mobile number and the SMS code sent to it (captcha when the server asked
     * for one).
     */
    void quickLogin(String mobile, String code, String captcha,
                    ApiCallback<MobileApiResponse<DateParams>> callback);

    /**
     * Sends an SMS code to the mobile number; type names the purpose (24: login).
     */
    void sendCode2(String mobile, int type, ApiCallback<MobileApiResponse<RequestParams>> callback);

    /**
     * Signs in with the token a carrier's one-key authorization gave (netType and carrierAppId
     * name the carrier network and app).
     */
    void quickAuthlogin(String accessToken, String netType, String carrierAppId, Map<String, String> extra,
                        LoginByTicketCallback callback);
}
