/*
 * Sends a generic account request, with a cache in front, and returns the reply as a
 * CommonRequestResponse. sendRequest answers from RequestCacheHelper when a cached entry exists.
 * buildResponse writes successful replies into that cache when the request's startTime is
 * positive. onSuccess and onError keep the raw reply and the data object. A UserInfo2 is built
 * only when data holds a non-empty user_id.
 */
package app.account.call;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.response.CommonRequestResponse;

import java.util.Map;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import account.info.UserInfo2;
import account.request.RequestCacheHelper;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * 通用请求
 */
public class CommonRequestCall extends AccountApiJob {

    public UserInfo2 userInfo;
    public JSONObject data;
    public JSONObject result;

    public CommonRequestCall(Context context, ApiRequest request, AbsApiCall call) {
        super(context, request, call);
    }

    /**
     * isGet chooses only the method string. The params and the null last argument are the same in
     * both branches.
     */
    public static ApiRequest buildRequest(String url, Map<String, String> params, boolean isGet) {
        if (isGet) {
            return new ApiRequest(url, "get", params, null);
        } else {
            return new ApiRequest(url, "post", params, null);
        }
    }

    /**
     * Returns true after passing a cached response to call.onResponse. Returns false when there is
     * no cache entry or reading it throws, and in that case nothing is delivered.
     */
    public static boolean sendRequest(String url, Map<String, String> params, AbsApiCall<CommonRequestResponse> call) {
        try {
            String cache = RequestCacheHelper.getInstance().getCache(url, params);
            if (!TextUtils.isEmpty(cache)) {
                CommonRequestResponse response = new CommonRequestResponse(true, 10055);
                JSONObject jsonObject = new JSONObject(cache);
                response.result = jsonObject.optJSONObject("result");
                response.data = jsonObject.optJSONObject("data");
                // If the cached entry has no data object, response.data is null and this line
                // throws. The catch below turns that into false without calling onResponse.
                if (!TextUtils.isEmpty(response.data.optString("user_id"))) {
                    // The user is built from the cached result object, just as onSuccess builds it
                    // from origin.
                    response.userInfo = UserResponseHelper.createUserResult(response.result);
                }
                call.onResponse(response);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {
        result = origin;
        // On error both parts are kept, so a failed response still exposes the reply body.
        data = jsonObject;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_sdk_common_request", null, null, (CommonRequestResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject origin, JSONObject data) throws Exception {
        result = origin;
        this.data = data;
        if (!TextUtils.isEmpty(data.optString("user_id"))) {
            userInfo = UserResponseHelper.createUserResult(origin);
        }
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CommonRequestResponse response = new CommonRequestResponse(success, 10055);
        if (!success) {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        } else {
            response.userInfo = userInfo;
        }
        response.result = result;
        response.data = data;
        // Caching happens only on success with a positive startTime. The last argument to putCache
        // is the current time plus startTime: startTime 60000 gives current millis + 60000.
        if (success && state.request.startTime > 0L) {
            // The cache key is derived from state.userId through getUrlPath and is stored together
            // with the request params.
            String cacheKey = RequestCacheHelper.getUrlPath(state.userId);
            Map<String, String> params = state.request.params;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", response.result);
                jsonObject.put("data", response.data);
                RequestCacheHelper.getInstance().putCache(cacheKey, params, jsonObject.toString(), System.currentTimeMillis() + state.request.startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
