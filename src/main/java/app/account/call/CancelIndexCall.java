/*
 * Parses the account cancellation info reply into a CancelIndexResponse. onSuccess builds the
 * response from its origin argument, reading the mobile, identity, protocol and audit flags plus a
 * list of condition texts, and keeps it in indexResponse. buildResponse reuses that object with
 * the caller's success flag, or creates an empty one. On failure it adds the error code and token.
 * The result is reported under passport_cancel_index.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CancelIndexCallback;
import com.bytedance.sdk.account.api.response.CancelIndexResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * 账号注销信息接口
 */
public class CancelIndexCall extends AccountApiJob {

    /**
     * Only onSuccess sets this. onError leaves it null, so a failed call gets a new response with
     * no parsed fields.
     */
    public CancelIndexResponse indexResponse;

    public CancelIndexCall(Context context, ApiRequest request, CancelIndexCallback callback) {
        super(context, request, callback);

    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {

    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_cancel_index", null, null, (CancelIndexResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject origin) throws Exception {

        // Created with success false. buildResponse replaces the flag with the caller's outcome.
        CancelIndexResponse cancelIndexResponse = new CancelIndexResponse(false, 10009);
        indexResponse = cancelIndexResponse;
        cancelIndexResponse.rawData = origin;
        cancelIndexResponse.hasMobile = origin.optBoolean("has_mobile");
        cancelIndexResponse.identified = origin.optBoolean("identified");
        cancelIndexResponse.protocol = origin.optInt("protocol");
        // Checked with has so that an absent audit_status leaves the response's default in place
        // instead of forcing false.
        if (origin.has("audit_status")) {
            cancelIndexResponse.auditStatus = origin.optBoolean("audit_status");
        }
        JSONArray conditionsArray = origin.optJSONArray("conditions");
        // conditionsList stays unset when the array is missing. An empty array gives an empty
        // list.
        if (conditionsArray != null) {
            cancelIndexResponse.conditionsList = new ArrayList<>();
            for (int i = 0; i < conditionsArray.length(); i++) {
                JSONObject jsonObject = conditionsArray.optJSONObject(i);
                CancelIndexResponse.Conditions conditions = new CancelIndexResponse.Conditions();
                // Non-object entries still add a Conditions with no text, so the list always has
                // the same length as the array.
                if (jsonObject != null) {
                    conditions.text = jsonObject.optString("text");
                }
                cancelIndexResponse.conditionsList.add(conditions);
            }
        }
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CancelIndexResponse response;
        if (indexResponse == null) {
            response = new CancelIndexResponse(success, 10009);
        } else {
            response = indexResponse;
            response.success = success;
        }
        if (!success) {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
