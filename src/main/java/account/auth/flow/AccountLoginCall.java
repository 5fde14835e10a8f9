/*
 * Builds and handles a password login posted to the URL from BDAccountNetApi.getUserPasswordLogin.
 * createPasswordLogin packs its arguments into one FullParams, derives the form map from it, and
 * hands that same object to the job. onSuccess then stores parsed user info and the raw response
 * on it, and onError stores captcha details and the response instead. buildResponse wraps the
 * object in a type 1016 MobileApiResponse, so the response carries whatever the handler that ran
 * has written.
 */
package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;

import org.json.JSONObject;

import passport.api.params.FullParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.network.util.NetworkUtils;

public class AccountLoginCall extends AccountApiJob {
    public FullParams params;

    public AccountLoginCall(Context context, ApiRequest apiRequest, FullParams fullParams) {
        super(context, apiRequest, null);
        this.params = fullParams;
    }

    /**
     * Form values are read back from FullParams by slot: first is sent as email, fifth as mobile,
     * third as username, fourth as account, sixth as token, seventh as captcha, eighth as scene
     * and second as password. Each optional string key is left out when its value is empty or
     * null.
     */
    public static AccountLoginCall createPasswordLogin(Context context, String username, String email, String password, String account, String mobile, String token, String captcha, int scene) {
        FullParams fullParams = new FullParams(email, password, username, account, mobile, token, captcha, scene);
        String url = BDAccountNetApi.getUserPasswordLogin();
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(fullParams.first)) {
            hashMap.put("email", NetworkUtils.xorObfuscate(fullParams.first));
        }
        if (!TextUtils.isEmpty(fullParams.fifth)) {
            hashMap.put("mobile", NetworkUtils.xorObfuscate(fullParams.fifth));
        }
        if (!TextUtils.isEmpty(fullParams.third)) {
            hashMap.put("username", NetworkUtils.xorObfuscate(fullParams.third));
        }
        if (!TextUtils.isEmpty(fullParams.fourth)) {
            hashMap.put("account", NetworkUtils.xorObfuscate(fullParams.fourth));
        }
        if (!TextUtils.isEmpty(fullParams.sixth)) {
            hashMap.put("token", fullParams.sixth);
        }
        if (!TextUtils.isEmpty(fullParams.seventh)) {
            hashMap.put("captcha", fullParams.seventh);
        }
        // Only a positive scene is sent, so 0 or a negative value drops the key.
        if (fullParams.eighth > 0) {
            hashMap.put("scene", NetworkUtils.xorObfuscate(String.valueOf(fullParams.eighth)));
        }
        hashMap.put("password", NetworkUtils.xorObfuscate(fullParams.second));
        hashMap.put("mix_mode", "1");
        return new AccountLoginCall(context, new ApiRequest(url, "post", hashMap, null), fullParams);
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        // Captcha details from the error data land on the same FullParams that buildResponse
        // returns, next to the raw response in extra.
        AccountEventUtils.parseCaptchaResponse(this.params, data);
        this.params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("passport_account_login", null, null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        this.params.userInfo = UserResponseHelper.createBindResult(response, data);
        this.params.extra = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<>(success, 1016, this.params);
    }
}
