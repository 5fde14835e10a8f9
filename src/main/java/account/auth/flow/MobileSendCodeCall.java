/*
 * Builds and handles posts to the MobileAccountApi.sendCodeUrl endpoint. Each factory packs its
 * arguments into a RequestParams, turns it into form parameters through buildSendCodeParams, sets
 * the builder's URL and posts it. The job keeps that RequestParams and gives the RequestParamsCall
 * callback to the base job. onSuccess records the server's retry interval and onError the captcha
 * details, both on that object, and buildResponse wraps it in a type 1002 MobileApiResponse.
 */
package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import login.flow.MobileAccountApi;
import account.mobile.call.RequestParamsCall;
import passport.api.params.BaseParams;
import passport.api.params.RequestParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.network.util.NetworkUtils;

public class MobileSendCodeCall extends AccountApiJob {
    public RequestParams params;

    public MobileSendCodeCall(Context context, ApiRequest request, RequestParams params, RequestParamsCall mobileCallback) {
        super(context, request, mobileCallback);
        this.params = params;
    }

    public static MobileSendCodeCall createSendCode(Context context, String mobile, String captcha, int type, int unbindExist, int checkRegister, RequestParamsCall mobileCallback) {
        RequestParams requestParams = new RequestParams(mobile, captcha, type, unbindExist, checkRegister);
        ApiRequest.Builder builder = buildSendCodeParams(requestParams);
        builder.url = MobileAccountApi.sendCodeUrl();
        return new MobileSendCodeCall(context, builder.buildPost(), requestParams, mobileCallback);
    }

    /**
     * Like createSendCode but also takes a ticket, an auto-read value, a shark ticket and an auth
     * token; these reach the form only through the RequestParams fields that buildSendCodeParams
     * reads.
     */
    public static MobileSendCodeCall createSendCodeWithExtras(Context context, String mobile, String captcha, int type, int unbindExist,
                                                              String ticket, int checkRegister, int autoRead, String sharkTicket, String authToken, RequestParamsCall mobileCallback) {
        RequestParams requestParams = new RequestParams(mobile, captcha, type, unbindExist, ticket, checkRegister, autoRead,
                sharkTicket, authToken);
        ApiRequest.Builder builder = buildSendCodeParams(requestParams);
        builder.url = MobileAccountApi.sendCodeUrl();
        return new MobileSendCodeCall(context, builder.buildPost(), requestParams, mobileCallback);
    }

    public static MobileSendCodeCall createSendCodeWithTicket(Context context, String mobile, String captcha, int type,
                                                              int unbindExist, String ticket, int checkRegister, int autoRead, RequestParamsCall mobileCallback) {
        RequestParams requestParams = new RequestParams(mobile, captcha, type, unbindExist, ticket, checkRegister, autoRead);
        ApiRequest.Builder builder = buildSendCodeParams(requestParams);
        builder.url = MobileAccountApi.sendCodeUrl();
        return new MobileSendCodeCall(context, builder.buildPost(), requestParams, mobileCallback);
    }

    /**
     * extraParams is stored on requestParams.params before the form is built, so
     * buildSendCodeParams hands it to builder.addParams together with the base map.
     */
    public static MobileSendCodeCall createSendCodeWithMap(Context context, String mobile, String captcha, int type,
                                                           int unbindExist, String ticket, int checkRegister, int autoRead,
                                                           String sharkTicket, String authToken, Map extraParams,
                                                           RequestParamsCall mobileCallback) {
        RequestParams requestParams = new RequestParams(mobile, captcha, type, unbindExist, ticket, checkRegister, autoRead, sharkTicket, authToken);
        requestParams.params = extraParams;
        ApiRequest.Builder builder = buildSendCodeParams(requestParams);
        builder.url = MobileAccountApi.sendCodeUrl();
        return new MobileSendCodeCall(context, builder.buildPost(), requestParams, mobileCallback);
    }

    /**
     * Defaults unbindExist to 0 and checkRegister to -1.
     */
    public static MobileSendCodeCall createSendCodeDefault(Context context, String mobile, String captcha, int type, RequestParamsCall mobileCallback) {
        return createSendCode(context, mobile, captcha, type, 0, -1, mobileCallback);
    }

    /**
     * type, unbind_exist, mix_mode and auto_read are always present. mobile, old_mobile, captcha,
     * ticket, shark_ticket, auth_token and unusable_mobile_ticket appear only when their field is
     * non-empty. The returned builder has no URL, so every caller sets builder.url before
     * buildPost.
     */
    public static ApiRequest.Builder buildSendCodeParams(RequestParams requestParams) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(requestParams.first)) {
            hashMap.put("mobile", NetworkUtils.xorObfuscate(requestParams.first));
        }
        if (!TextUtils.isEmpty(requestParams.text)) {
            hashMap.put("old_mobile", NetworkUtils.xorObfuscate(requestParams.text));
        }
        if (!TextUtils.isEmpty(requestParams.second)) {
            hashMap.put("captcha", requestParams.second);
        }
        hashMap.put("type", NetworkUtils.xorObfuscate(String.valueOf(requestParams.requestType)));
        hashMap.put("unbind_exist", NetworkUtils.xorObfuscate(String.valueOf(requestParams.count)));
        hashMap.put("mix_mode", "1");
        // check_register is only sent for 0 or 1; any other value leaves it out
        int checkRegister = requestParams.index;
        if (checkRegister == 1) {
            hashMap.put("check_register", "1");
        } else if (checkRegister == 0) {
            hashMap.put("check_register", "0");
        }
        if (!TextUtils.isEmpty(requestParams.tag)) {
            hashMap.put("ticket", requestParams.tag);
        }
        // auto_read is sent as a plain decimal string even when unset; for example, an extraCount
        // of 0 gives "0".
        hashMap.put("auto_read", String.valueOf(requestParams.extraCount));
        if (!TextUtils.isEmpty(requestParams.extraFirst)) {
            hashMap.put("shark_ticket", requestParams.extraFirst);
        }
        if (!TextUtils.isEmpty(requestParams.altValue)) {
            hashMap.put("auth_token", requestParams.altValue);
        }
        if (!TextUtils.isEmpty(requestParams.altTag)) {
            hashMap.put("unusable_mobile_ticket", requestParams.altTag);
        }
        builder.addParams(hashMap, requestParams.params);
        return builder;
    }


    /**
     * oldMobile goes into RequestParams as well, and buildSendCodeParams sends old_mobile whenever
     * the text field is non-empty.
     */
    public static MobileSendCodeCall createVerifyCode(Context context, String mobile, String oldMobile, String captcha, int type, RequestParamsCall mobileCallback) {
        RequestParams requestParams = new RequestParams(mobile, oldMobile, captcha, type);
        ApiRequest.Builder builder = buildSendCodeParams(requestParams);
        builder.url = MobileAccountApi.sendCodeUrl();
        return new MobileSendCodeCall(context, builder.buildPost(), requestParams, mobileCallback);
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.parseCaptchaResponse(this.params, data);
        this.params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
       // The event's type comes from the request's own type parameter, read through the base job's
       // params.
       ShareUtilsKt.reportApiResponse("passport_mobile_sendcode", "mobile", super.params.getParam("type"), (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject extra) throws Exception {
        // retry_time falls back to 30 when the key is missing or not an int, and is kept in
        // pageSize.
        this.params.pageSize = extra.optInt("retry_time", 30);
        this.params.extra = data;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        // A success overwrites any code and error already on the params with 0 and an empty
        // string, so earlier error values don't reach the caller.
        if (success) {
            BaseParams baseParams = this.params;
            baseParams.code = 0;
            baseParams.error = "";
        }
        MobileApiResponse<RequestParams> mobileApiResponse = new MobileApiResponse<RequestParams>(success, 1002, this.params);
        return mobileApiResponse;
    }
}
