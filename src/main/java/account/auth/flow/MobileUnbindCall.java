/*
 * Handles the reply to a mobile unbind request built by the caller. onError stores captcha details
 * and the raw response on the SingleParams passed in, and onSuccess stores only the response.
 * buildResponse wraps that object in a type 1001 MobileApiResponse, and the outcome is reported as
 * passport_mobile_unbind.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import org.json.JSONObject;

import passport.api.params.SingleParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class MobileUnbindCall extends AccountApiJob {
    public SingleParams params;

    public MobileUnbindCall(Context context, ApiRequest apiRequest, SingleParams singleParams) {
        super(context, apiRequest, null);
        this.params = singleParams;
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.parseCaptchaResponse(this.params, data);
        this.params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("passport_mobile_unbind", null, null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        // No user info is parsed here, so the params keep whatever user info they already held.
        this.params.extra = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<>(success, 1001, this.params);
    }
}
