/*
 * Holds launch-time tuning flags and a small feed-preload record, both kept in one private
 * SharedPreferences file. The first getIns() call builds the single instance. Its constructor
 * reads the last raw JSON stored under key_data and parses it into a BoostConfig, falling back to
 * defaults, then registers for settings pushes. onSettingsUpdate swaps in a newly parsed config
 * when the pushed string differs from the one already applied. Getters read the volatile
 * settingsModel, so a caller sees either the old or the new config object as a whole. The feed
 * count and preload types bypass the JSON and live under their own preference keys.
 */
package com.bytedance.article.baseapp.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ss.android.agilelogger.ALog;
import com.ss.android.common.app.AbsApplication;

import app.log2.ApmLogger;
import app.settings.SettingsManager;
import settings.core.SettingsUpdateListener;
import app.settings.api.SettingsSnapshot;
import json.binding.JsonBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 启动器加速配置类
 */
@Keep
public class LaunchBoostSettings implements SettingsUpdateListener {
    /**
     * Raw JSON last applied, or null when nothing was stored. Incoming data is compared against it
     * so an unchanged push causes no parse and no write.
     */
    private volatile String settingsStr;

    private final SharedPreferences sp;

    /**
     * Never null after construction, because the constructor and onSettingsUpdate both replace a
     * failed parse with a default BoostConfig.
     */
    private volatile BoostConfig settingsModel;

    /**
     * Field initialisers are the values used when a key is missing or the whole string fails to
     * parse. Every flag defaults to true except clearViewStatus and earlyPreloadFeedData, which
     * default to false.
     */
    public static class BoostConfig {

        // 启动器权限查询间隔
        @SerializedName("launcher_authority_query_interval")
        public long launcherAuthorityQueryInterval = 30 * 24 * 60 * 60 * 1000L;

        /**
         * Default is 5 * 1000 = 5000. The interval above works out to 30*24*60*60 = 2,592,000 as
         * an int, then times 1000L as a long, giving 2,592,000,000 (thirty days in milliseconds).
         * That value exceeds int range, so the long type is needed.
         */
        @SerializedName("register_mobile_flow_service_delay_time")
        public long registerMobileFlowServiceDelayTime = 5 * 1000L;

        @SerializedName("boost_downloader_manager_holder")
        public boolean boostDownloaderManagerHolder = true;

        @SerializedName("boost_try_init_melveren")
        public boolean boostTryInitMelveRen = true;

        @SerializedName("async_upload_log")
        public boolean asyncUploadLog = true;

        @SerializedName("boost_main_presenter")
        public boolean boostMainPresenter = true;

        @SerializedName("async_inflate_view")
        public boolean asyncInflateView = true;

        @SerializedName("boost_others")
        public boolean boostOthers = true;

        @SerializedName("boost_drawable")
        public boolean boostDrawable = true;

        @SerializedName("try_turbo")
        public boolean tryTurbo = true;

        @SerializedName("async_inflate_docker")
        public boolean asyncInflateDocker = true;

        /**
         * 是否清除 View 状态
         */
        @SerializedName("clear_view_status")
        public boolean clearViewStatus;

        @SerializedName("early_preload_feed_data")
        public boolean earlyPreloadFeedData;

        @SerializedName("delay_init_fragment")
        public boolean delayInitFragment = true;

        @Override
        public String toString() {
            // Some log labels differ from the field names (LaunchBoostSettingsModel,
            // clearViewStatusEnable, isDelayInitFragment), so search logs by these labels.
            return "LaunchBoostSettingsModel{" + "launcherAuthorityQueryInterval=" + launcherAuthorityQueryInterval
                    + ", " + "registerMobileFlowServiceDelayTime=" + registerMobileFlowServiceDelayTime + ", "
                    + "boostDownloaderManagerHolder=" + boostDownloaderManagerHolder + ", " + "boostTryInitMelveRen="
                    + boostTryInitMelveRen + ", " + "asyncUploadLog=" + asyncUploadLog + ", " + "boostMainPresenter="
                    + boostMainPresenter
                    + ", " + "asyncInflateView=" + asyncInflateView + ", " + "boostOthers=" + boostOthers + ", "
                    + "boostDrawable=" + boostDrawable
                    + ", " + "tryTurbo=" + tryTurbo + ", " + "asyncInflateDocker=" + asyncInflateDocker + ", "
                    + "clearViewStatusEnable=" + clearViewStatus
                    + ", " + "earlyPreloadFeedData=" + earlyPreloadFeedData + ", " + "isDelayInitFragment="
                    + delayInitFragment + '}';
        }
    }

    /**
     * Returns null for a null or empty string, and for any parse or binding exception, which is
     * logged. Callers substitute a default config rather than keep the previous one.
     */
    private static BoostConfig parse(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                return JsonBinder.fromJson(BoostConfig.class, jsonObject);
            }
        } catch (Exception e) {
            ApmLogger.e(TAG, "[parse] serialize LaunchBoostSettings json error.", e);
        }
        return null;
    }

    private static final String TAG = "LaunchBoostSettings";

    /**
     * Reads the stored string and sets settingsModel before registering. An update delivered
     * during registration therefore already finds a model and a string to compare with.
     */
    private LaunchBoostSettings() {
        this.sp =
                AbsApplication.getInst().getSharedPreferences("launch_boost_settings", Context.MODE_PRIVATE);
        this.settingsStr = sp.getString("key_data", null);
        BoostConfig boostConfig = parse(settingsStr);
        this.settingsModel = boostConfig == null ? new BoostConfig() : boostConfig;
        SettingsManager.register(this, false);
        ApmLogger.i(TAG, "[LaunchBoostSettings] settingsModel=" + this.settingsModel);
    }

    private static volatile LaunchBoostSettings sInstance;

    /**
     * Double-checked locking. sInstance is volatile so another thread cannot observe a partly
     * constructed instance.
     */
    public static LaunchBoostSettings getIns() {
        if (sInstance == null) {
            synchronized (LaunchBoostSettings.class) {
                if (sInstance == null) {
                    sInstance = new LaunchBoostSettings();
                }
            }
        }
        return sInstance;
    }

    public int getLaunchFeedCount() {
        // Returns 7 until setLaunchFeedCount stores a positive value.
        return sp.getInt("key_launch_feed_count", 7);
    }

    /**
     * Parses the list written by setLaunchPreloadFeedTypes. For example, stored "3,5," splits to
     * ["3","5"] because String.split drops trailing empty strings, giving [3, 5]. A non-numeric
     * entry such as "x" is skipped. With nothing stored the result is an empty list.
     */
    public List<Integer> getLaunchPreloadFeedTypes() {
        String types = sp.getString("key_launch_preload_feed_types", null);
        List<Integer> result = new ArrayList<>();
        if (types != null) {
            String[] typeArray = types.split(",");
            for (String type : typeArray) {
                try {
                    int value = Integer.parseInt(type);
                    result.add(value);
                } catch (Exception ignore) {
                }
            }
        }
        return result;
    }

    /**
     * These getters read whichever BoostConfig is current. No locking is needed because
     * settingsModel is only replaced, never modified in place here.
     */
    public long getLauncherAuthorityQueryInterval() {
        return settingsModel.launcherAuthorityQueryInterval;
    }

    public long getRegisterMobileFlowServiceDelayTime() {
        return settingsModel.registerMobileFlowServiceDelayTime;
    }

    public boolean isAsyncInflateDocker() {
        return settingsModel.asyncInflateDocker;
    }

    public boolean isAsyncInflateView() {
        return settingsModel.asyncInflateView;
    }

    public boolean isAsyncUploadLog() {
        return settingsModel.asyncUploadLog;
    }

    public boolean isBoostDownloaderManagerHolder() {
        return settingsModel.boostDownloaderManagerHolder;
    }

    public boolean isBoostDrawable() {
        return settingsModel.boostDrawable;
    }

    public boolean isBoostMainPresenter() {
        return settingsModel.boostMainPresenter;
    }

    public boolean isBoostOthers() {
        return settingsModel.boostOthers;
    }

    public boolean isBoostTryInitMelveRen() {
        return settingsModel.boostTryInitMelveRen;
    }

    public boolean isDelayInitFragment() {
        return settingsModel.delayInitFragment;
    }

    public boolean isEarlyPreloadFeedData() {
        return settingsModel.earlyPreloadFeedData;
    }

    public boolean isTryTurbo() {
        return settingsModel.tryTurbo;
    }

    public boolean clearViewStatusEnable() {
        return settingsModel.clearViewStatus;
    }

    /**
     * Zero or negative counts are ignored, keeping the earlier stored value or the default of 7.
     */
    public void setLaunchFeedCount(int count) {
        if (count > 0) {
            sp.edit().putInt("key_launch_feed_count", count).apply();
        }
    }

    /**
     * Each value is written followed by a comma, so [3, 5] becomes "3,5,". A null or empty list
     * leaves the stored value untouched, so it cannot be used to clear it.
     */
    public void setLaunchPreloadFeedTypes(List<Integer> feedType) {
        if (feedType != null && !feedType.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : feedType) {
                sb.append(i.intValue());
                sb.append(",");
            }
            sp.edit().putString("key_launch_preload_feed_types", sb.toString()).apply();
        }
    }

    @Override
    public void onSettingsUpdate(SettingsSnapshot settings) {
        // Only the tt_launch_boost_settings entry is read. A missing key yields null and the push
        // is ignored.
        String data = settings.values.optString("tt_launch_boost_settings", null);
        boolean loggable = false;
        // A defaultLevel of -1 means not yet set. If ALog is initialised, the level is filled once
        // from its config and the change is logged. Debug output is enabled when the level is at
        // or below Log.DEBUG (3), e.g. VERBOSE (2). Otherwise nothing is logged.
        int level = ApmLogger.defaultLevel;
        if (level != -1) {
            loggable = level <= Log.DEBUG;
        } else if (ALog.isInitSuccess()) {
            // the loggable level is taken from the ALog config the first time it is needed
            ApmLogger.defaultLevel = ALog.sConfig.getLevel();
            String msg = "[isLoggable] init sLoggableLevel by alog config:" + ApmLogger.defaultLevel;
            ApmLogger.writeLog(Log.WARN, "TLog:TLog", msg, null);
            ALog.w("TLog:TLog", msg);
            loggable = ApmLogger.defaultLevel <= Log.DEBUG;
        }
        if (loggable) {
            ApmLogger.d(TAG, "[onGetAppData] newSettings=" + data);
        }

        // Only a changed string is applied. A string that fails to parse is still persisted and
        // resets the model to defaults, and it is not parsed again until a different string
        // arrives.
        if (data != null && !data.equals(settingsStr)) {
            BoostConfig boostConfig = parse(data);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString("key_data", data).apply();
                }
            }
            settingsStr = data;
            settingsModel = boostConfig == null ? new BoostConfig() : boostConfig;
        }
    }
}
