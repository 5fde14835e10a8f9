/*
 * Checks a submitted code and returns a CheckCodeResponse. onSuccess keeps the ticket from data
 * plus the raw reply, while onError keeps only the raw reply. buildResponse copies the ticket on
 * success or the ApiState error code and token on failure, and includes result in both cases.
 * processResponse picks the report key from the request URL. buildCheckCodeParams prepares the
 * request parameters for a mobile number.
 */
package app.account.call;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CheckCodeCallback;
import com.bytedance.sdk.account.api.response.CheckCodeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class CheckCodeCall extends AccountApiJob {

    public JSONObject result;
    public String ticket;

    public CheckCodeCall(Context context, ApiRequest request, CheckCodeCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {
        result = origin;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        CheckCodeResponse checkCodeResponse = (CheckCodeResponse) response;
        if (!TextUtils.isEmpty(checkCodeResponse.mRequestUrl)) {
            // Any URL containing the BDAccountNetApi check-code path is reported as mobile, and
            // every other URL as email. An empty URL skips reporting entirely.
            String key = checkCodeResponse.mRequestUrl.contains(BDAccountNetApi.getCheckCode()) ? "passport_mobile_check_code" : "passport_email_check_code";
            ShareUtilsKt.reportApiResponse(key, null, null, checkCodeResponse, apiCall);
        }
    }

    @Override
    public void onSuccess(JSONObject origin, JSONObject data) throws Exception {
        // optString returns an empty string, not null, when ticket is absent.
        ticket = data.optString("ticket");
        result = origin;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CheckCodeResponse response = new CheckCodeResponse(success, 1019);
        if (success) {
            response.ticket = ticket;
        } else {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        response.result = result;
        return response;
    }

    /**
     * mobile, code and type are each encoded through the same NetworkUtils helper before they are
     * put in the map. mix_mode and fixed_mix_mode are sent as the literal 1. For example, type 3
     * is encoded from the string "3".
     */
    public static Map<String, String> buildCheckCodeParams(String mobile, String code, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", NetworkUtils.xorObfuscate(mobile));
        params.put("code", NetworkUtils.xorObfuscate(code));
        params.put("type", NetworkUtils.xorObfuscate(String.valueOf(type)));
        params.put("mix_mode", "1");
        params.put("fixed_mix_mode", "1");
        return params;
    }
}
