/*
 * Wraps the reply of the passport_cancel_do request in a CancelDoResponse. The response carries
 * only the success flag and, on failure, the ApiState error code and token. No reply body is read,
 * because onSuccess and onError are empty. processResponse reports the built response through
 * ShareUtilsKt.reportApiResponse.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CancelDoCallback;
import com.bytedance.sdk.account.api.response.CancelDoResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * 注销账号操作接口
 */
public class CancelDoCall extends AccountApiJob {

    public CancelDoCall(Context context, ApiRequest request, CancelDoCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {

    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_cancel_do", null, null, (CancelDoResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject origin) throws Exception {

    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        // Built new on each call because neither callback stores anything. 10008 is passed through
        // as given.
        CancelDoResponse response = new CancelDoResponse(success, 10008);
        if (!success) {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
