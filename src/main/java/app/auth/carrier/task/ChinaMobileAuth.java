/*
 * Runs the two mobile-carrier one-click flows through the carrier SDK's AuthnHelper: fetching the
 * masked number and fetching a login token. Each request first passes a chain of guards: config
 * present, carrier enabled, and for numbers the cached phone, mobile data and permission checks.
 * Each failed guard reports a coded failure and returns. Once the guards pass, it logs a "send"
 * event, sets the SDK timeout and calls the SDK asynchronously. The listener either builds a
 * success Bundle delivered through postResult, or forwards the SDK's code to reportAuthResult. The
 * number flow caches the phone in tokenCache, so later calls skip the SDK.
 */
package app.auth.carrier.task;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

import account.api.job.ShareUtilsKt;
import app.auth.carrier.CallbackHolder;
import app.auth.carrier.CarrierConfig;
import app.auth.carrier.NetworkUtils;
import app.auth.carrier.OneClickCarrierService;
import app.auth.carrier.TelephonyUtils;
import login.core.AuthCallback;
import app.auth.login.AuthResult2;

public class ChinaMobileAuth extends CarrierAuthBase {
    /**
     * Obtained in the constructor from the host's appContext, so sdkContext must be a non-null
     * OneClickCarrierService or construction fails.
     */
    public final AuthnHelper authnHelper;
    /**
     * The key and value are passed to the SDK as its app credentials. The config may be null, and
     * each request checks that before calling the SDK.
     */
    public final CarrierConfig.MobileConfig carrierApp;

    public ChinaMobileAuth(LoginHost sdkContext, CarrierConfig.MobileConfig mobileConfig) {
        super(sdkContext);
        this.carrierApp = mobileConfig;
        this.authnHelper = AuthnHelper.getInstance(((OneClickCarrierService) sdkContext).appContext);
    }

    /**
     * 获取返回的手机号
     *
     * @param appId       外部传入的 appid
     * @param appKey      外部传入的 appkey
     * @param requestCode 业务请求码
     * @param callback    回调接口
     */
    @Override
    public void requestNumber(final String appId, final String appKey, final int requestCode, final AuthCallback callback) {
        // A missing carrier config fails with -3 before any other check, so neither the enabled
        // flag nor the cache is consulted.
        if (carrierApp == null) {
            if (callback != null) {
                callback.onAuthResult(
                        ShareUtilsKt.createAuthResult("-3", "sdk_init_error", "mobile", requestCode, 1, null));
            }
            reportEvent("one_click_number_request_response",
                    ShareUtilsKt.buildCarrierResultJson(getContext(), false, "-3", "sdk_init_error", 0, null, "china_mobile", appId, appKey, requestCode, callback));
            return;
        }
        if (!this.isEnabled()) {
            reportCarrierDisabled("mobile", appId, appKey, requestCode, "one_click_number_request_response", 1, callback);
            return;
        }

        // 如果手机号保存了，直接返回
        if (!TextUtils.isEmpty(tokenCache.securityPhone)) {
            Bundle bundle = new Bundle();
            bundle.putString("security_phone", tokenCache.securityPhone);
            bundle.putString("net_type", "mobile");
            postResult(false, new CallbackHolder<>(callback, bundle));
            reportEvent("one_click_number_request_response",
                    ShareUtilsKt.buildCarrierResultJson(getContext(), true, null, null, 0, null, "china_mobile", appId, appKey, requestCode, callback));
            return;
        }

        // 此处根据是否走了WIFI的逻辑流程
        boolean wifiOrMobile = NetworkUtils.isWifiOrMobile(requestCode);
        // With no cm_config section, false is passed in, so this check is skipped. With the
        // section present, the check runs unless need_data_mobile is set to something other than
        // 1.
        if (this.isDataMobileRequired(false)) {
            if (!wifiOrMobile) {
                reportNoMobileData("mobile", appId, appKey, requestCode, callback);
                return;
            }
        }

        // 是否需要READ_PHONE_STATE权限
        if (this.needsReadPhonePermission() && !TelephonyUtils.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            reportNoReadPhoneStatePermission(appId, appKey, requestCode, "one_click_number_request_response", 1, callback);
            return;
        }

        // The send event is logged only after every guard passes, so a rejected request produces
        // just a response event.
        reportEvent("one_click_number_request_send",
                ShareUtilsKt.buildCarrierRequestJson(this.getContext(), "china_mobile", appId, appKey, requestCode, callback));

        final long startTime = System.currentTimeMillis();
        try {
            // appId doubles as the scene key, so a scene_timeout entry keyed by this app id
            // overrides the carrier timeout.
            authnHelper.setOverTime(this.getTimeout(appId));
            // The listener runs asynchronously, and its results still reach the caller through the
            // main handler, either via postResult or via reportAuthResult.
            authnHelper.getPhoneInfo(carrierApp.key, carrierApp.value, new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    long duration = System.currentTimeMillis() - startTime;
                    String resultCode;
                    String resultDesc;

                    if (jsonObject != null) {
                        // Success is signalled by the presence of securityphone, whatever
                        // resultCode says. The phone is cached so the next requestNumber returns
                        // at once.
                        if (jsonObject.has("securityphone")) {
                            String securityPhone = jsonObject.optString("securityphone");
                            tokenCache.securityPhone = securityPhone;
                            Bundle bundle = new Bundle();
                            bundle.putString("security_phone", securityPhone);
                            bundle.putString("net_type", "mobile");
                            bundle.putString("raw_result", jsonObject.toString());
                            postResult(false, new CallbackHolder<>(callback, bundle));
                            reportEvent("one_click_number_request_response",
                                    ShareUtilsKt.buildCarrierResultJson(getContext(), true, null, null, duration, null, "china_mobile", appId, appKey, requestCode, callback));
                            return;
                        }
                        // Without a phone, the SDK's own resultCode and resultDesc are forwarded
                        // unchanged as the failure.
                        resultCode = jsonObject.optString("resultCode");
                        resultDesc = jsonObject.optString("resultDesc");
                    } else {
                        // A null response is reported as -1 with invalid_response.
                        resultCode = "-1";
                        resultDesc = "invalid_response";
                    }
                    reportAuthResult(resultCode, resultDesc, null, "mobile", appId, appKey, requestCode, 1, System.currentTimeMillis() - startTime, jsonObject, callback);
                }
            });
        } catch (Exception e) {
            // This catches only exceptions thrown synchronously by setOverTime or getPhoneInfo,
            // and reports them as -1 with the exception message.
            e.printStackTrace();
            reportAuthResult("-1", e.getMessage(), null, "mobile", appId, appKey, requestCode, 1, System.currentTimeMillis() - startTime, null, callback);
        }
    }

    /**
     * 获取登录Token
     *
     * @param requestCode 业务请求码
     * @param callback    回调接口
     */
    @Override
    public void requestLoginToken(final int requestCode, final AuthCallback callback) {
        // The guard order differs from requestNumber: the enabled and permission checks run before
        // the null-config check, and there is no cache or mobile-data check.
        if (!this.isEnabled()) {
            reportCarrierDisabled("mobile", null, null, requestCode, "one_click_login_token_response", 2, callback);
            return;
        }

        // 是否需要READ_PHONE_STATE权限
        if (this.needsReadPhonePermission() && !TelephonyUtils.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            reportNoReadPhoneStatePermission(null, null, requestCode, "one_click_login_token_response", 2, callback);
            return;
        }

        if (carrierApp == null) {
            if (callback != null) {
                callback.onAuthResult(
                        ShareUtilsKt.createAuthResult("-3", "sdk_init_error", "mobile", requestCode, 2, null));
            }
            reportEvent("one_click_login_token_response",
                    ShareUtilsKt.buildCarrierResultJson(getContext(), false, "-3", "sdk_init_error", 0, null, "china_mobile", null, null, requestCode, callback));
            return;
        }

        reportEvent("one_click_login_token_send",
                ShareUtilsKt.buildCarrierRequestJson(getContext(), "china_mobile", null, null, requestCode, callback));

        final long startTime = System.currentTimeMillis();
        try {
            // A null scene skips scene_timeout entirely and uses the carrier's timeout_sec, or the
            // 4 s default.
            authnHelper.setOverTime(this.getTimeout(null));
            authnHelper.loginAuth(carrierApp.key, carrierApp.value, new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject result) {
                    long duration = System.currentTimeMillis() - startTime;
                    String resultCode;
                    String resultDesc;

                    if (result != null) {
                        // resultCode
                        if ("103000".equals(result.optString("resultCode"))) {
                            // token
                            if (result.has("token")) {
                                String token = result.optString("token");
                                String authType = result.optString("authType");
                                String openId = result.optString("openId");
                                String authTypeDes = result.optString("authTypeDes");
                                Bundle bundle = new Bundle();
                                bundle.putString("access_token", token);
                                bundle.putString("net_type", "mobile");
                                bundle.putString("openId", openId);
                                bundle.putString("authType", authType);
                                bundle.putString("authTypeDes", authTypeDes);
                                bundle.putString("raw_result", result.toString());
                                // The app id sent back is the configured key, not a value from the
                                // SDK response.
                                bundle.putString("carrier_app_id", carrierApp.key);
                                // clearToken is false, so the cached token state is left untouched
                                // on success.
                                postResult(false, new CallbackHolder<>(callback, bundle));
                                reportEvent("one_click_login_token_response",
                                        ShareUtilsKt.buildCarrierResultJson(getContext(), true, null, null, duration, null, "china_mobile", null, null, requestCode, callback));
                                return;
                            }

                            resultCode = result.optString("resultCode");
                            resultDesc = "invalid_response";
                        } else {
                            resultCode = result.optString("resultCode");
                            resultDesc = "unknown";
                        }
                    } else {
                        resultCode = "-1";
                        resultDesc = "invalid_response";
                    }
                    reportAuthResult(resultCode, resultDesc, null, "mobile", null, null, requestCode, 2, System.currentTimeMillis() - startTime, result, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            reportAuthResult("-1", e.getMessage(), null, "mobile", null, null, requestCode, 2, System.currentTimeMillis() - startTime, null, callback);
        }
    }

    /**
     * Reports code -7 synchronously to the callback, then logs it under the event name chosen by
     * the caller.
     */
    public final void reportNoReadPhoneStatePermission(String carrierAppId, String carrierAppKey, int requestCode, String eventAction, int requestType, AuthCallback callback) {
        if (callback != null) {
            AuthResult2 authResult = buildResult("-7", "no_read_phone_state_permission_error", "mobile", requestCode, requestType);
            callback.onAuthResult(authResult);
        }
        JSONObject json = ShareUtilsKt.buildCarrierResultJson(getContext(), false, "-7", "no_read_phone_state_permission_error", 0, null, "china_mobile", carrierAppId, carrierAppKey, requestCode, callback);
        reportEvent(eventAction, json);
    }

    @Override
    public String getCarrierName() {
        // Also serves as the config section key for the enabled flag, the mobile-data rule and the
        // carrier timeout.
        return "cm_config";
    }
}
