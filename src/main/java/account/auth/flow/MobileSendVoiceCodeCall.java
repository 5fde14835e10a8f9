/*
 * Builds and handles a post to /passport/mobile/send_voice_code/. createSendVoiceCode fills a
 * RequestParams, builds a base form map from it, merges caller extras and posts the result.
 * onSuccess records the retry interval, onError records captcha details, and buildResponse wraps
 * the same RequestParams in a type 1002 MobileApiResponse.
 */
package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import account.mobile.call.RequestParamsCall;
import passport.api.params.RequestParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.network.util.NetworkUtils;

public class MobileSendVoiceCodeCall extends AccountApiJob {
    public RequestParams params;

    public MobileSendVoiceCodeCall(Context context, ApiRequest apiRequest, RequestParams paramsV, RequestParamsCall mobileCallback) {
        super(context, apiRequest, mobileCallback);
        params = paramsV;
    }

    public static MobileSendVoiceCodeCall createSendVoiceCode(Context context, String mobile, String captcha, int type, int unbindExist, Map<String, String> map, RequestParamsCall mobileCallback) {
        // Unlike MobileSendCodeCall.buildSendCodeParams, mobile and captcha are put even when
        // empty, and no check_register, ticket or auto_read keys are sent.
        RequestParams requestParams = new RequestParams(mobile, captcha, type, unbindExist, -1);
        String withUserModel = BDAccountNetApi.getUrl("/passport/mobile/send_voice_code/");
        HashMap hashMap = new HashMap();
        hashMap.put("mobile", NetworkUtils.xorObfuscate(requestParams.first));
        if (!TextUtils.isEmpty(requestParams.text)) {
            hashMap.put("old_mobile", NetworkUtils.xorObfuscate(requestParams.text));
        }
        hashMap.put("captcha", requestParams.second);
        hashMap.put("type", NetworkUtils.xorObfuscate(String.valueOf(requestParams.requestType)));
        hashMap.put("unbind_exist", NetworkUtils.xorObfuscate(String.valueOf(requestParams.count)));
        hashMap.put("mix_mode", "1");
        // The base map is copied before extras are merged, and an extra with a base key overwrites
        // it; for example, a map holding mix_mode=0 replaces the 1 set above.
        HashMap hashMap2 = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            hashMap2.put(entry.getKey(), entry.getValue());
        }
        // extra entries with an empty key or a null value are skipped
        if (!(map == null || map.isEmpty())) {
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String str3 = (String) it.next();
                if (!TextUtils.isEmpty(str3) && map.get(str3) != null) {
                    hashMap2.put(str3, map.get(str3));
                }
            }
        }
        return new MobileSendVoiceCodeCall(context, new ApiRequest(withUserModel, "post", hashMap2, null), requestParams, mobileCallback);
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.parseCaptchaResponse(this.params, data);
        this.params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        // Reported without the mobile tag or a type, unlike the SMS send-code job.
        ShareUtilsKt.reportApiResponse("passport_mobile_send_voice_code", null, null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        // retry_time falls back to 30 when the key is missing or not an int, and is kept in
        // pageSize.
        this.params.pageSize = data.optInt("retry_time", 30);
        this.params.extra = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        MobileApiResponse<RequestParams> mobileApiResponse = new MobileApiResponse<RequestParams>(success, 1002, this.params);
        return mobileApiResponse;
    }
}
