/*
 * Runs a safe-verify account call and turns its outcome into a SafeVerifyResponse tagged 10039.
 * onSuccess keeps the whole success payload and reads the ticket and safe values from the inner
 * object. onError keeps only the inner error object. buildResponse reads only what those callbacks
 * stored, so one of them has to run first; otherwise the response carries null, false and no
 * result. processResponse reports the finished response under passport_shark_safe_verify.
 */
package app.account.call;

import android.content.Context;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.SafeVerifyCallback;
import com.bytedance.sdk.account.api.response.SafeVerifyResponse;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class SafeVerifyRequest extends AccountApiJob {
    public String mTicket;
    public boolean mSafe;
    public JSONObject result;

    public SafeVerifyRequest(Context context, ApiRequest apiRequest, SafeVerifyCallback callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        AccountEventUtils.reportApiResponse("passport_shark_safe_verify", null, null, (SafeVerifyResponse) baseApiResponse, apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject theData) throws Exception {
        result = data;
        // optString and optBoolean return an empty string and false when a key is missing, so a
        // payload without them still counts as a success.
        mTicket = theData.optString("ticket");
        mSafe = theData.optBoolean("safe");
    }

    @Override
    public void onError(JSONObject data, JSONObject theData) {
        result = theData;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        SafeVerifyResponse response = new SafeVerifyResponse(success, 10039);
        if (success) {
            response.ticket = mTicket;
            response.safe = mSafe;
        } else {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        response.result = result;
        return response;
    }
}
