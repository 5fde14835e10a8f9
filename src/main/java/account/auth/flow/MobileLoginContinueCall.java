/*
 * Continues a mobile login step, building its request from a QueryParams model and storing the
 * reply back into it. The static buildParams prepares the fields. onError stores captcha details
 * and error data, and onSuccess stores user info and the full reply. buildResponse wraps the model
 * for reporting with the login_continue label.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.QueryParams;

public class MobileLoginContinueCall extends AccountApiJob {

    public QueryParams model;

    public MobileLoginContinueCall(Context context, ApiRequest apiRequest, QueryParams queryParams) {
        super(context, apiRequest, null);
        this.model = queryParams;
    }

    public static Map<String, String> buildParams(QueryParams queryParams) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", NetworkUtils.xorObfuscate(queryParams.first));
        // second is converted with String.valueOf before encoding, so a non-string value is sent
        // in its text form under sms_code_key.
        map.put("sms_code_key", NetworkUtils.xorObfuscate(String.valueOf(queryParams.second)));
        int i = queryParams.third;
        // vcd_auth is sent only for positive values of third. For example, 2 is sent as "2", while
        // 0 or a negative value leaves the key out.
        if (i > 0) {
            map.put("vcd_auth", String.valueOf(i));
        }
        map.put("mix_mode", "1");
        return map;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_login_continue", "mobile", "login_continue", (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        //passport login result
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);

        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<QueryParams>(success, 1022, this.model);
    }
}
