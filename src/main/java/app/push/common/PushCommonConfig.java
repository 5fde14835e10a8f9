/*
 * Serves the app-event interface from one PushConfig: fixed app id and channel strings, extras
 * from the provider, the holder as logger, and an on/off decision taken from settings. Every event
 * call goes to config.analyticsLogger and is dropped when that logger is null. sendEvent first
 * turns its Bundle into a JSONObject and then takes the same v3 path as onEventV3. Debug state
 * comes from a Keeper loaded at call time.
 */
package app.push.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.push.settings.PushOnlineSettings;

import app.push.PushConfig;
import app.push.bridge.AnalyticsLogger;
import app.keeper.Keeper;
import app.keeper.KeeperManager;
import app.push.params.ExtraParamsProvider;
import push.settings.SettingsRegistry;
import utils.ProcessInfo;
import app.push.util.event.AppEventDelegate;

import java.util.Map;

import org.json.JSONObject;

// Адаптер PushConfig → AppEventDelegate: отдаёт параметры и пересылает события в AnalyticsLogger из PushConfig.
public final class PushCommonConfig implements AppEventDelegate {

    public final ConfigHolder holder;

    public final PushConfig config;

    public final ExtraParamsProvider extraParams;

    public PushCommonConfig(ConfigHolder holder,
                            PushConfig config,
                            ExtraParamsProvider extras) {
        this.holder = holder;
        this.config = config;
        this.extraParams = extras;
    }

    @Override
    public String getAppId() {
        return "com.ss.android.message";
    }

    @Override
    public String getChannel() {
        return "message_data";
    }

    // В главном процессе читает онлайн-настройки, в остальных — multi-process SharedPreferences.
    @Override
    public boolean isEnabled() {
        Context context = config.application;
        if (ProcessInfo.isMainProcess(context)) {
            // Both branches follow one rule: true when remove-auto-boot is set, otherwise true
            // only when flare control is on and the device is MIUI.
            if (SettingsRegistry.getSettings(config.application, PushOnlineSettings.class).isRemoveAutoBoot()) {
                return true;
            }
            return SettingsRegistry.getSettings(config.application, PushOnlineSettings.class).needControlMiuiFlares() && ProcessInfo.isMiui();
        } else {
            // With nothing stored, the defaults make the result true on MIUI devices and false
            // elsewhere.
            SharedPreferences sp = context.getSharedPreferences("push_multi_process_config", Context.MODE_PRIVATE);
            // If these v2 keys are missing from the file, the defaults decide the result.
            if (sp.getBoolean("remove_auto_boot_v2", false)) {
                return true;
            }
            return sp.getBoolean("need_control_miui_flares_v2", true) && ProcessInfo.isMiui();
        }
    }

    @Override
    public Map<String, String> getExtras() {
        return extraParams.getExtraParams();
    }

    @Override
    public ConfigHolder getLogger() {
        return holder;
    }

    @Override
    public boolean isDebug() {
        // The Keeper is loaded again on each call, and a null Keeper makes this report debug as
        // enabled.
        Keeper keeper = KeeperManager.getInstance(config.application).loadKeeper();
        return keeper != null ? keeper.isEnabled() : true;
    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        // Null or empty names return before any work, so the logger never receives them.
        if (TextUtils.isEmpty(eventName)) return;
        JSONObject dataJson = new JSONObject();
        if (params != null) {
            // If copying throws, the keys already copied stay and the event is still sent with
            // them.
            try {
                for (String key : params.keySet()) {
                    // Values are copied as they are, and with org.json a null value leaves its key
                    // out instead of storing null.
                    dataJson.put(key, params.get(key));
                }
            } catch (Throwable th) {
                // swallow
            }
        }
        // With no analytics logger the built JSON is discarded.
        AnalyticsLogger logger = config.analyticsLogger;
        if (logger != null) {
            logger.onEventV3(eventName, dataJson);
        }
    }

    @Override
    public void onEvent(Context context, String category, String action, String tag, long value, long duration, JSONObject extra) {
        AnalyticsLogger logger = config.analyticsLogger;
        if (logger != null) {
            logger.onEvent(context, category, action, tag, value, duration, extra);
        }
    }

    @Override
    public void onEventV3(String eventName, JSONObject params) {
        AnalyticsLogger logger = config.analyticsLogger;
        if (logger != null) {
            logger.onEventV3(eventName, params);
        }
    }
}
