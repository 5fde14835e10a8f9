/*
 * Shared base for one-click carrier auth. It reads per-carrier switches and timeouts from the
 * config section named by getCarrierName, builds error results and delivers outcomes. Every
 * accessor casts sdkContext to OneClickCarrierService, so it must be that type, and each accessor
 * falls back to a default when sdkContext is null. Success Bundles reach the callback through
 * postResult and AuthResult2 failures through reportAuthResult, and both are posted to the main
 * handler. The early-failure helpers instead call onAuthResult directly on the caller's thread.
 * Each outcome is also logged through reportEvent.
 */
package app.auth.carrier.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import app.account.login.AccountEventLogger;
import account.api.job.ShareUtilsKt;
import app.auth.carrier.CallbackHolder;
import app.auth.carrier.ConfigHelper;
import app.auth.carrier.NetworkCallback;
import app.auth.carrier.OneClickCarrierService;
import login.core.AuthCallback;
import app.auth.login.AuthResult2;

public abstract class CarrierAuthBase implements OneClickService {
    /**
     * One cache per auth instance. Subclasses store the security phone here, and postResult(true,
     * …) resets the token and expiry.
     */
    public final TokenCache tokenCache = new TokenCache();

    public final LoginHost sdkContext;

    public CarrierAuthBase(LoginHost sdkContext) {
        this.sdkContext = sdkContext;
    }

    /**
     * 获取运营商标识
     *
     * @return 运营商标识
     */
    public abstract String getCarrierName();

    /**
     * If the carrier section exists, need_data_mobile decides, and a missing key counts as 1, so
     * mobile data is required. The argument is returned only when the section is absent. Without
     * sdkContext the answer is always false.
     */
    public boolean isDataMobileRequired(boolean required) {
        if (sdkContext != null) {
            JSONObject carrierConfig = ((OneClickCarrierService) sdkContext).getConfigManager().getConfigObject(getCarrierName());
            if (carrierConfig != null) {
                return carrierConfig.optInt("need_data_mobile", 1) == 1;
            }
            return required;
        }
        return false;
    }

    @Override
    public TokenCache getSession() {
        return tokenCache;
    }

    public Context getContext() {
        return sdkContext != null ? ((OneClickCarrierService) sdkContext).appContext : null;
    }

    public final Handler getHandler() {
        if (sdkContext == null)
            return null;
        return ((OneClickCarrierService) sdkContext).mainHandler;
    }

    /**
     * Only scene, code, detail and type are filled in. data is left null, so the callback learns
     * the outcome from errorCode and errorDetail.
     */
    public AuthResult2 buildResult(String resultCode, String resultMsg, String rawResult, int requestCode, int requestType) {
        AuthResult2 authResult = new AuthResult2();
        authResult.scene = requestCode;
        authResult.errorCode = resultCode;
        authResult.errorDetail = resultMsg;
        authResult.type = requestType;
        authResult.data = null;
        return authResult;
    }

    /**
     * 获取指定的超时时间(ms)
     *
     * @param scene 场景，配置表中使用此值区分不同接口的超时时间
     * @return 设置的超时时间(ms)
     */
    public long getTimeout(String scene) {
        // Lookup order: global_config.scene_timeout[scene] if that key exists, otherwise the
        // carrier's timeout_sec. For example, scene "x" with scene_timeout {"x":2500} gives 2500,
        // while an empty scene goes straight to the carrier value, such as 4000.
        if (sdkContext != null) {
            ConfigHelper configHelper = ((OneClickCarrierService) sdkContext).getConfigManager();
            String carrierName = getCarrierName();
            long timeout;
            if (TextUtils.isEmpty(scene)) {
                timeout = configHelper.getTimeoutMillis(carrierName);
            } else {
                JSONObject globalConfig = configHelper.getConfigObject("global_config");
                if (globalConfig == null) {
                    timeout = configHelper.getTimeoutMillis(carrierName);
                } else {
                    JSONObject sceneConfig = globalConfig.optJSONObject("scene_timeout");
                    if (sceneConfig == null) {
                        timeout = configHelper.getTimeoutMillis(carrierName);
                    } else if (sceneConfig.has(scene)) {
                        // Returned as stored, with no seconds-to-ms multiplication, so
                        // scene_timeout values are read as milliseconds.
                        timeout = sceneConfig.optLong(scene);
                    } else {
                        timeout = configHelper.getTimeoutMillis(carrierName);
                    }
                }
            }
            return timeout;
        }
        // 默认是4s
        return 4000;
    }

    /**
     * The carrier is disabled only by an explicit is_enable value other than 1. A missing section,
     * a missing key or a null sdkContext all leave it enabled.
     */
    public boolean isEnabled() {
        if (sdkContext != null) {
            JSONObject carrierConfig = ((OneClickCarrierService) sdkContext).getConfigManager().getConfigObject(getCarrierName());
            if (carrierConfig != null) {
                return carrierConfig.optInt("is_enable", 1) == 1;
            }
        }
        return true;
    }

    /**
     * Always reads the cm_config section, whatever getCarrierName returns. The flag defaults to 0,
     * which means no permission is needed.
     */
    public boolean needsReadPhonePermission() {
        if (sdkContext != null) {
            ConfigHelper configHelper = ((OneClickCarrierService) sdkContext).getConfigManager();
            JSONObject cmConfig = configHelper.getConfigObject("cm_config");
            if (cmConfig != null) {
                return cmConfig.optInt("need_read_phone_permission", 0) == 1;
            }
        }
        return false;
    }

    /**
     * Events are dropped silently when there is no sdkContext or no network callback. The callback
     * must also be an AccountEventLogger, or the cast throws.
     */
    public void reportEvent(String eventName, JSONObject jsonObject) {
        if (sdkContext != null) {
            NetworkCallback callback = ((OneClickCarrierService) sdkContext).callback;
            if (callback != null) {
                ((AccountEventLogger) callback).logEvent(eventName, jsonObject);
            }
        }
    }

    /**
     * No-op hook; ResultDispatchTask calls it with a holder when run on a handler.
     */
    public void onResult2(CallbackHolder<?> holder) {
    }

    /**
     * Reports code -6 as a number request (type 1). The callback runs synchronously here, before
     * the event is logged.
     */
    public void reportNoMobileData(String carrierType, String carrierAppId, String carrierAppKey, int requestCode, AuthCallback callback) {
        if (callback != null) {
            AuthResult2 authResult = buildResult("-6", "no_mobile_data_error", carrierType, requestCode, 1);
            callback.onAuthResult(authResult);
        }

        JSONObject json = ShareUtilsKt.buildCarrierResultJson(getContext(), false, "-6", "no_mobile_data_error", 0, null, carrierType, carrierAppId, carrierAppKey, requestCode, callback);
        reportEvent("one_click_number_request_response", json);
    }

    /**
     * Reports code -5 with the caller-chosen request type. The event name also comes from the
     * caller, so number and login flows can share this.
     */
    public void reportCarrierDisabled(String carrierType, String carrierAppId, String carrierAppKey, int requestCode, String eventAction, int requestType, AuthCallback callback) {
        if (callback != null) {
            AuthResult2 authResult = buildResult("-5", "carrier_disable_error", carrierType, requestCode, requestType);
            callback.onAuthResult(authResult);
        }

        JSONObject json = ShareUtilsKt.buildCarrierResultJson(getContext(), false, "-5", "carrier_disable_error", 0, null, carrierType, carrierAppId, carrierAppKey, requestCode, callback);
        reportEvent(eventAction, json);
    }

    /**
     * Wraps the result in a CallbackHolder and posts a ResponseDispatchTask, so onAuthResult runs
     * later on the main handler. If there is no handler, the callback is never called, but the
     * event is still logged. carrierType must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    public void reportAuthResult(String resultCode, String resultMsg, String rawResult, String carrierType, String carrierAppId, String carrierAppKey, int requestCode, int requestType, long duration, JSONObject jsonObject, AuthCallback callback) {
        AuthResult2 authResult = ShareUtilsKt.createAuthResult(resultCode, resultMsg, carrierType, requestCode, requestType, jsonObject);
        CallbackHolder holder = new CallbackHolder(callback, authResult);
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new ResponseDispatchTask(this, holder));
        }
        String carrierName = "";
        String eventAction = "";
        Context context = getContext();
        // Maps carrier type strings to the carrier names used in the event JSON. Both telecom
        // variants share one name, and an unrecognized type leaves the name empty.
        switch (carrierType) {
            case "telecom":
            case "telecom_v2":
                carrierName = "china_telecom";
                break;
            case "mobile":
                carrierName = "china_mobile";
                break;
            case "unicom":
                carrierName = "china_unicom";
                break;
            default:
        }
        // Request type 1 is a number request and 2 or 3 are login-token requests. Any other value
        // leaves eventAction empty.
        switch (requestType) {
            case 1:
                eventAction = "one_click_number_request_response";
                break;
            case 2:
            case 3:
                eventAction = "one_click_login_token_response";
                break;
            default:
        }

        JSONObject json = ShareUtilsKt.buildCarrierResultJson(context, false, resultCode, resultMsg, duration, rawResult, carrierName, carrierAppId, carrierAppKey, requestCode, callback);

        reportEvent(eventAction, json);
    }

    /**
     * Runs on the main handler, so a token clear and the delivery that follows it happen in order
     * on that thread. Only a Bundle payload reaches onAuthSuccess. With no handler, nothing
     * happens at all, not even the clear.
     */
    public void postResult(final boolean clearToken, final CallbackHolder<?> holder) {
        Handler handler = getHandler();
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (clearToken) {
                    // 清除缓存的 token
                    tokenCache.expireAt = 0;
                    tokenCache.token = "";
                }
                if (holder.callback != null && holder.data instanceof Bundle) {
                    holder.callback.onAuthSuccess((Bundle) holder.data);
                }
            }
        });
    }
}
