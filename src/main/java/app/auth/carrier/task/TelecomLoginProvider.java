/*
 * Implements one-click login on the CtAuth SDK. Number requests and login-token requests both lead
 * into one pre-login call, whose result fills the shared token cache with the masked phone number
 * and an access code. Before any network call, each request checks whether the carrier is enabled
 * and whether the cache can answer at once. Number requests also check that the device has a
 * usable network. Outcomes reach the AuthCallback through the base class helpers and are logged
 * through reportEvent under a response event name.
 */
package app.auth.carrier.task;

import android.os.Bundle;
import android.text.TextUtils;

import app.auth.carrier.CallbackHolder;
import app.auth.carrier.CarrierConfig;
import app.auth.carrier.NetworkUtils;
import app.util.CommonUtils;
import account.api.job.ShareUtilsKt;
import login.core.AuthCallback;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import java.util.Objects;

import org.json.JSONObject;

public class TelecomLoginProvider extends CarrierAuthBase {

    /**
     * Holds the SDK key and value; the key is also returned to callers as carrier_app_id in every
     * success bundle.
     */
    public final CarrierConfig.TelecomConfig appConfig;

    /**
     * The config must be non-null: requireNonNull throws for null, and the SDK singleton is then
     * initialised with the config's key and value.
     */
    public TelecomLoginProvider(LoginHost iLoginHost, CarrierConfig.TelecomConfig config) {
        super(iLoginHost);
        this.appConfig = config;
        Objects.requireNonNull(config);
        CtAuth.getInstance().init(getContext(), config.key, config.value, null);
    }

    @Override
    public String getCarrierName() {
        return "ct_config";
    }

    @Override
    public void requestNumber(String phone, String token, int i, AuthCallback callback) {
        // Checks run in a fixed order: a disabled carrier reports a type 1 failure, a cached
        // security phone answers without a network call, and only then is connectivity tested
        // before pre-login.
        if (!this.isEnabled()) {
            this.reportCarrierDisabled("telecom", phone, token, i, "one_click_number_request_response", 1, callback);
            return;
        }
        // A cached number is enough here; unlike token requests, the expiry of the cached token is
        // not checked.
        if (!TextUtils.isEmpty(this.tokenCache.securityPhone)) {
            Bundle bundle = new Bundle();
            bundle.putString("security_phone", this.tokenCache.securityPhone);
            bundle.putString("net_type", "telecom_v2");
            bundle.putString("carrier_app_id", this.appConfig.key);
            // false marks a number result; the pre-login callback passes true for token events.
            this.postResult(false, new CallbackHolder<>(callback, bundle));
            this.reportEvent("one_click_number_request_response", ShareUtilsKt.buildCarrierResultJson(this.getContext(), true, null, null, 0L, null, "china_telecom", phone, token, i, callback));
            return;
        }
        boolean isWifiOrMobile = NetworkUtils.isWifiOrMobile(i);
        // When mobile data is required and the network for i is neither wifi nor mobile, the
        // request fails locally without calling the SDK.
        if (this.isDataMobileRequired(true) && !isWifiOrMobile) {
            this.reportNoMobileData("telecom", phone, token, i, callback);
            return;
        }
        this.startPreLogin("one_click_number_request_response", phone, token, i, callback);
    }

    @Override
    public void requestLoginToken(int i, AuthCallback callback) {
        // Token requests skip the cached-phone and connectivity checks and always go through
        // startPreLogin, which may still answer from the cache.
        if (!this.isEnabled()) {
            this.reportCarrierDisabled("telecom", null, null, i, "one_click_login_token_response", 2, callback);
            return;
        }
        this.startPreLogin("one_click_login_token_response", null, null, i, callback);
    }

    /**
     * eventName decides the send event logged first and the request type used in failure results
     * (1 for number requests, 2 otherwise); phone and token are passed through only for reporting.
     */
    public final void startPreLogin(final String eventName, String phone, final String token, int i, AuthCallback callback) {
        Bundle bundle;
        if (this.appConfig == null) {
            if (callback != null) {
                callback.onAuthResult(eventName.equals("one_click_number_request_response")
                        ? ShareUtilsKt.createAuthResult("-3", "sdk_init_error", "telecom", i, 1, null)
                        : ShareUtilsKt.createAuthResult("-3", "sdk_init_error", "telecom", i, 2, null));
            }
            this.reportEvent(eventName, ShareUtilsKt.buildCarrierResultJson(this.getContext(), false, "-3", "sdk_init_error", 0L, null, "china_telecom", phone, token, i, callback));
        } else {
            if (eventName.equals("one_click_number_request_response")) {
                this.reportEvent("one_click_number_request_send", ShareUtilsKt.buildCarrierRequestJson(this.getContext(), "china_telecom", phone, token, i, callback));
            } else if (eventName.equals("one_click_validate_token_response")) {
                this.reportEvent("one_click_validate_token_send", ShareUtilsKt.buildCarrierRequestJson(this.getContext(), "china_telecom", phone, token, i, callback));
            } else {
                this.reportEvent("one_click_login_token_send", ShareUtilsKt.buildCarrierRequestJson(this.getContext(), "china_telecom", phone, token, i, callback));
            }
            // Token requests reuse a cached access token while it is still valid
            if ("one_click_login_token_response".equals(eventName) || "one_click_validate_token_response".equals(eventName)) {
                if (!this.tokenCache.isExpired()) {
                    bundle = CommonUtils.createStringBundle("net_type", "telecom_v2");
                    bundle.putString("access_token", this.tokenCache.token);
                    bundle.putString("carrier_app_id", this.appConfig.key);
                    this.postResult(true, new CallbackHolder<>(callback, bundle));
                    this.reportEvent(eventName, ShareUtilsKt.buildCarrierResultJson(this.getContext(), true, null, null, 0L, null, "china_telecom", phone, token, i, callback));
                    return;
                }
            }
            // The timeout from getTimeout(phone) is narrowed to int and used for all three
            // CtSetting timeouts.
            int timeout = (int) this.getTimeout(phone);
            final long currentTimeMillis = System.currentTimeMillis();
            try {
                // The listener runs asynchronously; this method returns as soon as the listener is
                // registered.
                CtAuth.getInstance().requestPreLogin(new CtSetting(timeout, timeout, timeout), new ResultListener() {

                    @Override
                    public void onResult(String result) {
                        String reqId;
                        String code = "-1";
                        JSONObject data = null;
                        long elapsed = System.currentTimeMillis() - currentTimeMillis;

                        boolean isEmpty = TextUtils.isEmpty(result);
                        JSONObject jsonObject = null;
                        String message = "unknown";
                        if (!isEmpty) {

                            try {
                                jsonObject = new JSONObject(result);
                                // Success needs result 0 and a data object that has a number key.
                                // A non-object data value throws ClassCastException, and the catch
                                // then reports code -1. Example: a result of 0 with empty data
                                // fails the has check and is reported as a failure with code "0"
                                // and the msg and reqId fields.
                                if (jsonObject.optInt("result") != 0 || (data = (JSONObject) jsonObject.opt("data")) == null || !data.has("number")) {
                                    code = String.valueOf(jsonObject.optInt("result"));
                                    message = jsonObject.optString("msg");
                                    reqId = jsonObject.optString("reqId");
                                } else {
                                    String number = data.optString("number");
                                    String accessCode = data.optString("accessCode");

                                    TokenCache tokenCache = TelecomLoginProvider.this.tokenCache;

                                    // Phone and access code are shared with later calls through
                                    // tokenCache: requestNumber reuses the phone, and token
                                    // requests reuse the code until expireAt.
                                    tokenCache.securityPhone = number;

                                    // The pre-login result is cached for 30 minutes
                                    long expireAt = System.currentTimeMillis() + 1800000;
                                    tokenCache.token = accessCode;
                                    tokenCache.expireAt = expireAt;

                                    Bundle resultBundle = new Bundle();
                                    resultBundle.putString("security_phone", number);
                                    resultBundle.putString("net_type", "telecom_v2");
                                    resultBundle.putString("access_token", accessCode);
                                    resultBundle.putString("carrier_app_id", TelecomLoginProvider.this.appConfig.key);

                                    // true for both token event names, false for number requests.
                                    TelecomLoginProvider.this.postResult(!"one_click_number_request_response".equals(eventName), new CallbackHolder<>(callback, resultBundle));
                                    TelecomLoginProvider.this.reportEvent(eventName, ShareUtilsKt.buildCarrierResultJson(TelecomLoginProvider.this.getContext(), true, null, null, elapsed, null, "china_telecom", phone, token, i, callback));
                                    return;
                                }
                            } catch (Exception e) {
                                // A parse failure keeps the default code -1 and message unknown,
                                // with an empty reqId.
                                e.printStackTrace();
                                reqId = "";
                            }
                        } else {
                            message = "invalid_response";
                            reqId = "";
                        }
                        // The failure type follows eventName, 1 for number requests and 2 for
                        // either token event; the elapsed time is measured again here rather than
                        // taken from elapsed.
                        if ("one_click_number_request_response".equals(eventName)) {
                            TelecomLoginProvider.this.reportAuthResult(code, message, reqId, "telecom_v2", phone, token, i, 1, System.currentTimeMillis() - currentTimeMillis, jsonObject, callback);
                        } else {
                            TelecomLoginProvider.this.reportAuthResult(code, message, reqId, "telecom_v2", phone, token, i, 2, System.currentTimeMillis() - currentTimeMillis, jsonObject, callback);
                        }
                    }
                });
                return;
            } catch (Exception e) {
                // Reached only if requestPreLogin throws synchronously; the exception message
                // becomes the failure message, with code -1 and no request id.
                e.printStackTrace();
                if ("one_click_number_request_response".equals(eventName)) {
                    this.reportAuthResult("-1", e.getMessage(), null, "telecom_v2", phone, token, i, 1, System.currentTimeMillis() - currentTimeMillis, null, callback);
                } else {
                    this.reportAuthResult("-1", e.getMessage(), null, "telecom_v2", phone, token, i, 2, System.currentTimeMillis() - currentTimeMillis, null, callback);
                }
            }
        }
    }
}
