// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the account API handle the login code holds.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.call.ValidateCodeResponse;
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback;
import com.bytedance.sdk.account.api.callback.SafeVerifyCallback;

import java.util.Map;

import login.flow.ApiCallback;
import passport.api.params.BindParams;
import passport.api.params.DateParams;
import passport.api.params.LoginParams;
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

    /**
     * Sends an SMS code for binding the mobile number to the signed-in account.
     */
    void sendCodeForBind(String mobile, ApiCallback<MobileApiResponse<RequestParams>> callback);

    /**
     * Sends an SMS code with the ticket an earlier check gave; the flags go to the passport as
     * given.
     */
    void sendCode2(String mobile, int type, int flag, String ticket, int flag2, int flag3,
                   ApiCallback<MobileApiResponse<RequestParams>> callback);

    /**
     * Binds the mobile number, proven by the SMS code sent to it, to the signed-in account.
     */
    void bindMobileNoPassword(String mobile, String code, String captcha, int flag,
                              ApiCallback<MobileApiResponse<BindParams>> callback);

    /**
     * Checks the SMS code sent to the account's own mobile; the answer carries a ticket for the
     * next step.
     */
    void requestValidateSMSCode(String code, int type, boolean needTicket, ApiCallback<ValidateCodeResponse> callback);

    /**
     * Asks whether the account may change its mobile without proving the old one by SMS.
     */
    void safeVerify(String captcha, String extra, String scene, String mobile, SafeVerifyCallback callback);

    /**
     * Moves the account to the new mobile, with the code sent to it and the ticket that proved
     * the old one.
     */
    void changeMobileNum(String mobile, String code, String captcha, String ticket, Map<String, String> extra,
                         ApiCallback<MobileApiResponse<LoginParams>> callback);
}
