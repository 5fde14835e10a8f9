package app.account.call;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CanDeviceOneLoginCallback;
import com.bytedance.sdk.account.api.response.CanDeviceOneLoginResponse;

import java.util.HashMap;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * Asks the passport whether the device's saved login can log in again without a code. Sends the
 * same query as DeviceOneLoginCall.createOneLogin.
 */
public class LoginNavigator extends AccountApiJob {

    public CanDeviceOneLoginResponse response;

    public LoginNavigator(Context context, ApiRequest request, CanDeviceOneLoginCallback callback) {
        super(context, request, callback);
    }

    public static LoginNavigator createLogin(Context context, String id, boolean encrypted, String dTicket,
                                             Integer lastLoginWay, Long lastLoginTime, String lastLoginPlatform,
                                             CanDeviceOneLoginCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("encrypted", encrypted ? "1" : "0");
        query.put("mix_mode", "1");
        if (!TextUtils.isEmpty(id)) {
            query.put(encrypted ? "sec_user_id" : "user_id", id);
        }
        if (!TextUtils.isEmpty(dTicket)) {
            query.put("d_ticket", NetworkUtils.xorObfuscate(dTicket));
        }
        if (lastLoginWay != null) {
            query.put("last_login_way", String.valueOf(lastLoginWay));
        }
        if (lastLoginTime != null) {
            query.put("last_login_time", String.valueOf(lastLoginTime));
        }
        if (!TextUtils.isEmpty(lastLoginPlatform)) {
            query.put("last_login_platform", lastLoginPlatform);
        }
        String url = BDAccountNetApi.getUrl("/passport/device/can_one_login/");
        return new LoginNavigator(context, new ApiRequest(url, "get", query, null), callback);
    }

    @Override
    public void onError(JSONObject data, JSONObject origin) {
        response = new CanDeviceOneLoginResponse(false, 10035);
        response.result = origin;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_can_device_one_login", null, null, response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject origin, JSONObject data) {
        response = new CanDeviceOneLoginResponse(true, 10035);
        response.canDeviceOneLogin = data.optBoolean("can_one_login");
        response.result = origin;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CanDeviceOneLoginResponse answer = response != null ? response : new CanDeviceOneLoginResponse(success, 10035);
        answer.success = success;
        if (!success) {
            answer.error = state.errorCode;
            answer.errorMsg = state.token;
        }
        return answer;
    }
}
