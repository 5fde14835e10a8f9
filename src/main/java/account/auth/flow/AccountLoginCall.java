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
     * Password login. Each identifier is sent only when non-empty, so any mix of email, mobile,
     * username and account may appear. Identifiers, scene and password go through NetworkUtils,
     * while token and captcha are sent as given.
     */
    public static AccountLoginCall createPasswordLogin(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, int i) {
        FullParams fullParams = new FullParams(str2, str3, str, str4, str5, str6, str7, i);
        String str8 = BDAccountNetApi.getUserPasswordLogin();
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
        // scene is sent only when positive. Zero and negative values are left out.
        if (fullParams.eighth > 0) {
            hashMap.put("scene", NetworkUtils.xorObfuscate(String.valueOf(fullParams.eighth)));
        }
        // password is always put, with no emptiness check, unlike the identifiers.
        hashMap.put("password", NetworkUtils.xorObfuscate(fullParams.second));
        hashMap.put("mix_mode", "1");
        return new AccountLoginCall(context, new ApiRequest(str8, "post", hashMap, null), fullParams);
    }

    @Override
    public void onError(JSONObject jSONObject, JSONObject jSONObject2) {
        AccountEventUtils.parseCaptchaResponse(this.params, jSONObject);
        this.params.extra = jSONObject2;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("passport_account_login", null, null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject jSONObject, JSONObject jSONObject2) throws Exception {
        // On success params gets the user record and the first JSON object. On error only extra
        // and the captcha data change.
        this.params.userInfo = UserResponseHelper.createBindResult(jSONObject, jSONObject2);
        this.params.extra = jSONObject;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<>(success, 1016, this.params);
    }
}
