/*
 * Holds the web bridge switches as public booleans and shows two ways to build them.
 * DefaultConfigFactory gives fixed defaults, and JsonConfigParser reads a JSON string whose
 * snake_case keys map one to one onto the fields. Each key the JSON lacks takes the same value the
 * factory would give. So a parsed model and a default model differ only in the keys the JSON
 * actually sets. The settings implementation calls parseJson on the stored string and falls back
 * to createDefault.
 */
package com.ss.android.newmedia.helper;

import app.log2.ApmLogger;
import app.settings.impl.StringConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeConfigModel {
    public boolean mClearConfigItem;

    public boolean isUserNewJsBridgeDelegate;

    public boolean isUserNewRnBridgeDelegate;

    public boolean mOldBridgeJudgeHost;

    public boolean isReportBridge;

    /**
     * The only switch whose default is true, both in createDefault and when the key is absent from
     * parsed JSON.
     */
    public boolean isInjectionBefore;

    public boolean newAuthRequestEnable;

    public boolean jsCallSuccessCostEnable;

    public boolean isCompatiblePreLoadWebview;

    public boolean oldBridgeUseNewJsAuth;

    public boolean useByteBridge;

    /**
     * Prints every field in declaration order; a new field has to be added here by hand.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BridgeConfigModel{");
        sb.append("mClearConfigItem=").append(mClearConfigItem);
        sb.append(", isUserNewJsBridgeDelegate=").append(isUserNewJsBridgeDelegate);
        sb.append(", isUserNewRnBridgeDelegate=").append(isUserNewRnBridgeDelegate);
        sb.append(", mOldBridgeJudgeHost=").append(mOldBridgeJudgeHost);
        sb.append(", isReportBridge=").append(isReportBridge);
        sb.append(", isInjectionBefore=").append(isInjectionBefore);
        sb.append(", newAuthRequestEnable=").append(newAuthRequestEnable);
        sb.append(", jsCallSuccessCostEnable=").append(jsCallSuccessCostEnable);
        sb.append(", isCompatiblePreLoadWebview=").append(isCompatiblePreLoadWebview);
        sb.append(", oldBridgeUseNewJsAuth=").append(oldBridgeUseNewJsAuth);
        sb.append(", useByteBridge=").append(useByteBridge);
        sb.append('}');
        return sb.toString();
    }


    /**
     * Every field is false except isInjectionBefore, which is true; parseJson returns this same
     * shape for "{}".
     */
    public static class DefaultConfigFactory {

        public BridgeConfigModel createDefault() {
            BridgeConfigModel model = new BridgeConfigModel();
            model.mClearConfigItem = false;
            model.isUserNewJsBridgeDelegate = false;
            model.isUserNewRnBridgeDelegate = false;
            model.mOldBridgeJudgeHost = false;
            model.isReportBridge = false;
            model.isInjectionBefore = true;
            model.newAuthRequestEnable = false;
            model.jsCallSuccessCostEnable = false;
            model.isCompatiblePreLoadWebview = false;
            model.oldBridgeUseNewJsAuth = false;
            model.useByteBridge = false;
            return model;
        }

    }


    public static class JsonConfigParser implements StringConverter {

        /**
         * Missing keys take the per-key defaults below. If the string is not valid JSON, the error
         * is logged and the model from createDefault is returned.
         */
        public BridgeConfigModel parseJson(String json) {
            BridgeConfigModel model = new BridgeConfigModel();
            try {
                // Only this constructor can throw JSONException, because optBoolean never throws,
                // so the catch always happens before any field has been set.
                JSONObject jsonObject = new JSONObject(json);
                // optBoolean with no fallback yields false for a missing or unconvertible key.
                // Example: {"use_bytebridge":true} gives useByteBridge true, isInjectionBefore
                // true and everything else false.
                model.mClearConfigItem = jsonObject.optBoolean("clear_config_item");
                model.isUserNewJsBridgeDelegate = jsonObject.optBoolean("is_use_new_jsbridge_delegate", false);
                model.isUserNewRnBridgeDelegate = jsonObject.optBoolean("is_use_new_rnbridge_delegate", false);
                model.mOldBridgeJudgeHost = jsonObject.optBoolean("old_bridge_judge_host");
                model.isReportBridge = jsonObject.optBoolean("is_report_bridge_event");
                // The explicit true keeps a missing key in step with createDefault, where this
                // field is also true.
                model.isInjectionBefore = jsonObject.optBoolean("is_injection_before", true);
                model.newAuthRequestEnable = jsonObject.optBoolean("new_js_auth_enable", false);
                model.jsCallSuccessCostEnable = jsonObject.optBoolean("js_success_cost_enable", false);
                model.isCompatiblePreLoadWebview = jsonObject.optBoolean("compatible_preload_webview", false);
                model.oldBridgeUseNewJsAuth = jsonObject.optBoolean("old_bridge_use_new_js_auth", false);
                model.useByteBridge = jsonObject.optBoolean("use_bytebridge", false);
            } catch (JSONException e) {
                ApmLogger.e("BridgeConfigModel", "[to] JSONException.", e);
                // A fresh default is returned instead of the half-built model, so malformed input
                // yields exactly the factory's values.
                return new DefaultConfigFactory().createDefault();
            }
            return model;
        }

        @Override
        public String convert(Object t) {
            return null;
        }
    }
}
