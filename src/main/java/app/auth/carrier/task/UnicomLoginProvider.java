/*
 * Implements one-click login on UniAccountHelper, racing each network login against a delayed
 * timeout result posted to the base class's Handler. The responded flag settles the race. Each
 * request resets it, onResult2 sets it when it delivers a stored failure, and the SDK listener
 * drops its result once it is set. A listener result that arrives first clears the handler's
 * pending tasks instead. A successful login fills the shared token cache with the phone number,
 * the access code and a lifetime taken from the SDK's expires field, so later requests can be
 * answered from the cache.
 */
package app.auth.carrier.task;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.auth.carrier.CallbackHolder;
import app.auth.carrier.CarrierConfig;
import app.auth.carrier.NetworkUtils;
import account.api.job.ShareUtilsKt;
import login.core.AuthCallback;
import app.auth.login.AuthResult2;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

public class UnicomLoginProvider extends CarrierAuthBase {

    /**
     * Singleton SDK helper, initialised in the constructor with the config's key and value.
     */
    public final UniAccountHelper accountHelper;
    public final CarrierConfig.UnicomConfig appConfig;
    /**
     * false while a request waits for its SDK result; true once onResult2 has run, after which
     * late SDK results are ignored. Both request kinds share this flag, so a new request resets it
     * for any earlier one still in flight.
     */
    public boolean responded;

    /**
     * Pairs the prebuilt timeout result of a number request with the phone and token needed to
     * report it.
     */
    public static class PendingRequest {
        public AuthResult2 error;
        public String phone;
        public String token;
    }

    /**
     * init dereferences config, so a null config fails here at construction.
     */
    public UnicomLoginProvider(LoginHost iLoginHost, CarrierConfig.UnicomConfig config) {
        super(iLoginHost);
        this.appConfig = config;
        this.accountHelper = UniAccountHelper.getInstance();
        this.accountHelper.init(getContext(), config.key, config.value);
    }

    @Override
    public String getCarrierName() {
        return "cu_config";
    }

    @Override
    public void requestNumber(String phone, String token, int i, AuthCallback callback) {
        // Reset before any branch, so a true left by an earlier request cannot suppress this
        // request's SDK result.
        this.responded = false;
        if (this.appConfig == null) {
            if (callback != null) {
                callback.onAuthResult(ShareUtilsKt.createAuthResult("-3", "sdk_init_error", "unicom", i, 1, null));
            }
            this.reportEvent("one_click_number_request_response", ShareUtilsKt.buildCarrierResultJson(this.getContext(), false, "-3", "sdk_init_error", 0L, null, "china_unicom", phone, token, i, callback));
        } else {
            if (!this.isEnabled()) {
                this.reportCarrierDisabled("unicom", phone, token, i, "one_click_number_request_response", 1, callback);
            } else if (!TextUtils.isEmpty(this.tokenCache.securityPhone)) {
                Bundle bundle = new Bundle();
                bundle.putString("security_phone", this.tokenCache.securityPhone);
                bundle.putString("net_type", "unicom");
                bundle.putString("carrier_app_id", this.appConfig.key);
                this.postResult(false, new CallbackHolder<>(callback, bundle));
                this.reportEvent("one_click_number_request_response", ShareUtilsKt.buildCarrierResultJson(this.getContext(), true, null, null, 0L, null, "china_unicom", phone, token, i, callback));
            } else {
                boolean isWifiOrMobile = NetworkUtils.isWifiOrMobile(i);
                // Proceeds when mobile data is not required or when the network for i is wifi or
                // mobile.
                if (!this.isDataMobileRequired(true) || isWifiOrMobile) {
                    long timeout = this.getTimeout(phone);
                    PendingRequest pendingRequest = new PendingRequest();
                    pendingRequest.phone = phone;
                    pendingRequest.token = token;
                    // The timeout result is built in advance with code -8 and type 1.
                    pendingRequest.error = ShareUtilsKt.createAuthResult("-8", "cu_request_time_out", "unicom", i, 1, null);
                    CallbackHolder<PendingRequest> callbackHolder = new CallbackHolder<>(callback, pendingRequest);
                    Handler handler = this.getHandler();
                    // Without a handler no timeout is scheduled, and only the SDK listener can
                    // answer.
                    if (handler != null) {
                        // The timeout task is scheduled before the login starts, with the same
                        // delay that is passed to the SDK as an int.
                        handler.postDelayed(new ResultDispatchTask(this, callbackHolder), timeout);
                    }
                    this.reportEvent("one_click_number_request_send", ShareUtilsKt.buildCarrierRequestJson(this.getContext(), "china_unicom", phone, token, i, callback));
                    this.startLogin("one_click_number_request_response", (int) timeout, phone, token, i, callback);
                } else {
                    this.reportNoMobileData("unicom", phone, token, i, callback);
                }
            }
        }
    }

    @Override
    public void requestLoginToken(int i, AuthCallback callback) {
        // Same reset as in requestNumber, for the same reason.
        this.responded = false;
        if (!this.isEnabled()) {
            this.reportCarrierDisabled("unicom", null, null, i, "one_click_login_token_response", 2, callback);
            return;
        }

        final long currentTimeMillis = System.currentTimeMillis();
        if (this.appConfig == null) {
            if (callback != null) {
                callback.onAuthResult(ShareUtilsKt.createAuthResult("-3", "sdk_init_error", "unicom", i, 2, null));
            }
            this.reportEvent("one_click_login_token_response", ShareUtilsKt.buildCarrierResultJson(this.getContext(), false, "-3", "sdk_init_error", 0L, null, "china_unicom", null, null, i, callback));
        } else if (this.tokenCache.isExpired()) {
            long timeout = this.getTimeout(null);
            // This timeout result uses type 3 and is stored bare rather than in a PendingRequest,
            // so onResult2 reports it with null phone and token.
            AuthResult2 timeoutResult = ShareUtilsKt.createAuthResult("-8", "cu_request_time_out", "unicom", i, 3, null);
            CallbackHolder<AuthResult2> callbackHolder = new CallbackHolder<>(callback, timeoutResult);
            Handler handler = this.getHandler();
            if (handler != null) {
                handler.postDelayed(new ResultDispatchTask(this, callbackHolder), timeout);
            }
            this.reportEvent("one_click_login_token_send", ShareUtilsKt.buildCarrierRequestJson(this.getContext(), "china_unicom", null, null, i, callback));
            this.startLogin("one_click_login_token_response", (int) timeout, null, null, i, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("access_token", this.tokenCache.token);
            bundle.putString("net_type", "unicom");
            bundle.putString("carrier_app_id", this.appConfig.key);
            this.postResult(true, new CallbackHolder<>(callback, bundle));
            // The elapsed time here covers only the cache lookup.
            this.reportEvent("one_click_login_token_response", ShareUtilsKt.buildCarrierResultJson(this.getContext(), true, null, null, System.currentTimeMillis() - currentTimeMillis, null, "china_unicom", null, null, i, callback));
        }
    }

    @Override
    public void onResult2(CallbackHolder<?> callbackHolder) {
        this.responded = true;
        if (callbackHolder != null) {
            AuthCallback callback = callbackHolder.callback;
            if (callback != null) {
                Object obj = callbackHolder.data;
                String phone = null;
                String token = null;
                AuthResult2 authResult = null;
                if (obj instanceof PendingRequest) {
                    PendingRequest pendingRequest = (PendingRequest) obj;
                    authResult = pendingRequest.error;
                    phone = pendingRequest.phone;
                    token = pendingRequest.token;
                } else if (obj instanceof AuthResult2) {
                    authResult = (AuthResult2) obj;
                }
                if (authResult != null) {
                    callback.onAuthResult(authResult);
                    this.reportEvent(authResult.type == 1 ? "one_click_number_request_response" : "one_click_login_token_response", ShareUtilsKt.buildCarrierResultJson(this.getContext(), false, authResult.errorCode, authResult.errorDetail, this.getTimeout(phone), null, "china_unicom", phone, token, authResult.scene, callback));
                }
            }
        }
    }

    /**
     * Runs the SDK login with the given timeout. eventName picks the failure type (1 for number
     * requests, 2 otherwise) and tells postResult whether this is a token result.
     */
    public final void startLogin(final String eventName, int timeout, final String phone, final String token, int i, AuthCallback callback) {
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            this.accountHelper.login(timeout, new ResultListener() {

                @Override
                public void onResult(String result) {
                    String code = "-1", message = "unknown";
                    String traceId;
                    // Ignore results that arrive after the timeout has already been reported
                    if (UnicomLoginProvider.this.responded) {
                        return;
                    }
                    // The first result to arrive clears every callback and message on the handler,
                    // which removes the scheduled timeout task.
                    Handler handler = UnicomLoginProvider.this.getHandler();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }

                    JSONObject jsonObject = null;
                    // Measured once and used for both success and failure reports.
                    long elapsed = System.currentTimeMillis() - currentTimeMillis;

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            jsonObject = new JSONObject(result);
                            // Any resultCode other than the string "0" is a failure that carries
                            // the SDK's code, message and traceId.
                            if (!"0".equals(jsonObject.optString("resultCode"))) {
                                code = jsonObject.optString("resultCode");
                                message = jsonObject.optString("resultMsg");
                                traceId = jsonObject.optString("traceId");
                            } else {
                                JSONObject resultData = jsonObject.optJSONObject("resultData");

                                if (resultData != null) {
                                    if (resultData.has("mobile")) {
                                        String mobile = resultData.optString("mobile");
                                        String accessCode = resultData.optString("accessCode");

                                        int expires = resultData.optInt("expires");

                                        // Expire ten seconds early; short lifetimes are not cached
                                        long expireAt = 0;
                                        // Example: expires 600 gives expireAt now plus 590000 ms;
                                        // a value of 10 or less, or a missing field read as 0,
                                        // leaves expireAt at 0.
                                        if (expires > 10) {
                                            expireAt = System.currentTimeMillis() + (expires - 10) * 1000;
                                        }
                                        TokenCache tokenCache = UnicomLoginProvider.this.tokenCache;

                                        tokenCache.securityPhone = mobile;

                                        tokenCache.token = accessCode;
                                        tokenCache.expireAt = expireAt;

                                        Bundle bundle = new Bundle();
                                        bundle.putString("security_phone", mobile);
                                        bundle.putString("access_token", accessCode);
                                        bundle.putString("net_type", "unicom");
                                        bundle.putString("carrier_app_id", UnicomLoginProvider.this.appConfig.key);
                                        // Unlike the telecom bundle, this one also carries the raw
                                        // SDK response string.
                                        bundle.putString("raw_result", result);

                                        UnicomLoginProvider.this.postResult(!"one_click_number_request_response".equals(eventName), new CallbackHolder<>(callback, bundle));
                                        UnicomLoginProvider.this.reportEvent(eventName, ShareUtilsKt.buildCarrierResultJson(UnicomLoginProvider.this.getContext(), true, null, null, elapsed, null, "china_unicom", phone, token, i, callback));
                                        return;
                                    }
                                }
                                // Reached when resultCode is "0" but resultData or its mobile key
                                // is missing; this reports a failure with code "0".
                                code = jsonObject.optString("resultCode");
                                message = jsonObject.optString("resultMsg");
                                traceId = jsonObject.optString("traceId");
                            }
                        } catch (Exception e) {
                            // A malformed response keeps code -1 and message unknown, with an
                            // empty traceId.
                            e.printStackTrace();
                            traceId = "";
                        }
                    } else {
                        message = "invalid_response";
                        traceId = "";
                    }
                    if ("one_click_number_request_response".equals(eventName)) {
                        UnicomLoginProvider.this.reportAuthResult(code, message, traceId, "unicom", phone, token, i, 1, elapsed, jsonObject, callback);
                    } else {
                        UnicomLoginProvider.this.reportAuthResult(code, message, traceId, "unicom", phone, token, i, 2, elapsed, jsonObject, callback);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when login throws synchronously; the failure has code -1 and the exception's
            // message.
            if ("one_click_number_request_response".equals(eventName)) {
                this.reportAuthResult("-1", e.getMessage(), null, "unicom", phone, token, i, 1, System.currentTimeMillis() - currentTimeMillis, null, callback);
            } else {
                this.reportAuthResult("-1", e.getMessage(), null, "unicom", phone, token, i, 2, System.currentTimeMillis() - currentTimeMillis, null, callback);
            }
        }
    }
}
