/*
 * Binds a mobile number to the account, passing the BindParamsCall callback to the base job and
 * recording results in a BindParams model. Failures leave captcha details and error data in the
 * model, and successes leave the built user info and the full reply. buildResponse wraps the model
 * for reporting in processResponse.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.mobile.call.BindParamsCall;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.BindParams;

public class MobileBindCall extends AccountApiJob {
    public BindParams model;

    public MobileBindCall(Context context, ApiRequest apiRequest, BindParams bindParams, BindParamsCall callback) {
        // Unlike the variants that pass null, this class hands its callback to the base job.
        super(context, apiRequest, callback);
        this.model = bindParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_bind", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        // bind result
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);

        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<BindParams>(success, 1013, this.model);
    }
}
