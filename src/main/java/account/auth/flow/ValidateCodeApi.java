/*
 * Runs the mobile validate-code request as an AccountApiJob, using one ValidateCodeParams object
 * as the shared state. buildFormParams turns that object into form fields. onSuccess writes the
 * returned ticket into it and onError hands it to fillLoginResponse. buildResponse later reads it
 * back, so its result reflects whatever those callbacks stored beforehand: a ValidateCodeResponse
 * with either the ticket or error and errorMsg. processResponse reports the finished response
 * under a fixed event name.
 */
package account.auth.flow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.util.CommonUtils;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.mobile.call.ValidateCodeCall;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.account.response.ApiError;
import app.network.util.NetworkUtils;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.ValidateCodeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateCodeApi extends AccountApiJob {
    public ValidateCodeParams validateParams;

    public static class ValidateCodeParams extends ApiError {
        public String code;
        public boolean needTicket;
        public int type;
        public int scene;
        public String sharkTicket;
        public String ticket;

        /**
         * Leaves scene at 0 and sharkTicket null, so buildFormParams sends neither field for
         * objects built this way.
         */
        public ValidateCodeParams(String code, boolean needTicket, int type) {
            this.code = code;
            this.needTicket = needTicket;
            this.type = type;
        }

        public ValidateCodeParams(String code, boolean needTicket, int type, int scene, String sharkTicket) {
            this.code = code;
            this.needTicket = needTicket;
            this.type = type;
            this.scene = scene;
            this.sharkTicket = sharkTicket;
        }
    }

    public ValidateCodeApi(Context context, ApiRequest apiRequest, ValidateCodeParams validateCodeParams, ValidateCodeCall validateCodeCall) {
        super(context, apiRequest, validateCodeCall);
        this.validateParams = validateCodeParams;
    }

    public static Map<String, String> buildFormParams(ValidateCodeParams validateCodeParams) {
        // mix_mode and fixed_mix_mode are sent as "1" on every request, whatever the params hold.
        HashMap<String, String> paircodeList = CommonUtils.pairMap(
                "mix_mode", "1",
                "fixed_mix_mode", "1");
        // The code is URI-encoded first and then passed through the same NetworkUtils transform as
        // type; need_ticket, scene and shark_ticket are sent untransformed.
        paircodeList.put("code", NetworkUtils.xorObfuscate(Uri.encode(validateCodeParams.code)));
        paircodeList.put("type", NetworkUtils.xorObfuscate(String.valueOf(validateCodeParams.type)));
        paircodeList.put("need_ticket", validateCodeParams.needTicket ? "1" : "0");
        // Only a positive scene is sent; the default 0 or any negative value leaves the field out.
        if (validateCodeParams.scene > 0) {
            paircodeList.put("scene", String.valueOf(validateCodeParams.scene));
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either omits shark_ticket.
        if (!TextUtils.isEmpty(validateCodeParams.sharkTicket)) {
            paircodeList.put("shark_ticket", validateCodeParams.sharkTicket);
        }
        return paircodeList;
    }

	@Override
    public void onError(JSONObject data, JSONObject response) {
        // The params object extends ApiError, and buildResponse reads error and errorMsg back from
        // this same object on failure.
        AccountEventUtils.fillLoginResponse(this.validateParams, data);
    }

	@Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        if (data != null) {
            // A reply without a ticket stores "", while a null data leaves ticket at its previous
            // value.
            this.validateParams.ticket = data.optString("ticket", "");
        }
    }

	@Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        // The cast assumes buildResponse produced the response; any other BaseApiResponse subtype
        // would throw ClassCastException here.
        ShareUtilsKt.reportApiResponse("passport_mobile_validate_code_v1",
                null, null, (ValidateCodeResponse) baseApiResponse, this.apiCall);
    }

	@Override
    public BaseApiResponse buildResponse(boolean success, ApiState apiError) {
        ValidateCodeResponse validateCodeResponse = new ValidateCodeResponse(success, 1015);
        if (success) {
            validateCodeResponse.setTicket(this.validateParams.ticket);
        } else {
            // On failure only the error fields are copied, so the response carries no ticket.
            validateCodeResponse.error = this.validateParams.error;
            validateCodeResponse.errorMsg = this.validateParams.errorMsg;
        }
        return validateCodeResponse;
    }
}
