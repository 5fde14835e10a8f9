package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import passport.api.params.BaseParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.network.util.NetworkUtils;

public class MobileSetPasswordCall extends AccountApiJob {
    public SetPasswordParams params;

    public MobileSetPasswordCall(Context context, ApiRequest apiRequest, SetPasswordParams setPasswordParams) {
        super(context, apiRequest, null);
        this.params = setPasswordParams;
    }

    /**
     * The caller map is merged last with putAll, so its entries override captcha, password or
     * mix_mode; a null map is skipped. An empty captcha leaves its key out, but password is always
     * put.
     */
    public static Map<String, String> buildPasswordMap(SetPasswordParams setPasswordParams, Map<String, String> map) {
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(setPasswordParams.captcha)) {
            hashMap.put("captcha", setPasswordParams.captcha);
        }
        hashMap.put("password", NetworkUtils.xorObfuscate(setPasswordParams.password));
        hashMap.put("mix_mode", "1");
        if (map != null) {
            hashMap.putAll(map);
        }
        return hashMap;
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.parseCaptchaResponse(this.params, data);
        this.params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("passport_mobile_set_password", "mobile", null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        // A success stores only the raw response; no user info is parsed.
        this.params.extra = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<>(success, 10002, this.params);
    }

    public static class SetPasswordParams extends BaseParams {
        public String captcha;
        public String password;

        /**
         * Argument order: the password, then the captcha.
         */
        public SetPasswordParams(String password, String captcha) {
            super(13);
            this.password = password;
            this.captcha = captcha;
        }
    }
}
