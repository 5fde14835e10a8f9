/*
 * Collects and reports records of privacy-sensitive API calls as APM events. The two-argument
 * record buffers api and stack pairs in the shared static records array until stopRecord clears
 * canRecord. report then sends one event per buffered entry under SERVICE. The three-argument
 * record acts only in local-test builds: it builds a richer record with the current stack,
 * foreground or background state, top activity, release_build config value and privacy flags, and
 * hands it to an IO executor that calls report_qa_offline_st. isAllowNetwork and inBasicMode look
 * up an IPrivacyAllow service on first use and cache it in mPrivacyAllow.
 */
package com.bytedance.bdauditsdkbase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.bdauditsdkbase.base.IPrivacyAllow;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import j.g.monitor.ApmReporter;
import app.audit.background.BackgroundStateTracker;
import app.audit.AuditModuleHost;
import app.service.locator.ServiceLocator;
import platform.executor.IoExecutor;
import utils.ChannelConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateApiReportHelper {

    /**
     * Key for the API name, used both in buffered records and in the reported category object.
     */
    public static String KEY_API = "key_api";

    /**
     * Key for the stack text, used both in buffered records and in the reported metric object.
     */
    public static String KEY_STACK = "key_stack";

    /**
     * Event name passed to ApmReporter by report.
     */
    public static String SERVICE = "private_api_service";

    /**
     * Buffer of api and stack entries; record and report touch it while holding the class lock,
     * since both are static synchronized.
     */
    public static JSONArray records = new JSONArray();

    /**
     * Volatile so that a stopRecord call on any thread is seen by the next record call.
     */
    public static volatile boolean canRecord = true;

    /**
     * Filled on first use by inBasicMode or isAllowNetwork; if the service locator returns
     * nothing, it stays null and the lookup is retried on the next call.
     */
    private static IPrivacyAllow mPrivacyAllow = null;

    public static String getChannel(Context context) {
        return Util.getChannel(context);
    }

    public static boolean inBasicMode() {
        // When no IPrivacyAllow service can be found, basic mode is reported as false.
        if (mPrivacyAllow == null) {
            mPrivacyAllow = ServiceLocator.getService(IPrivacyAllow.class);
        }

        if (mPrivacyAllow != null) {
            return mPrivacyAllow.inBasicMode();
        }

        return false;
    }


    // app 是否允许读取隐私数据，并且在前台或配置允许后台读取
    public static boolean isAllowAgreementAndForeground() {
        // isAllowNetwork is checked first, so a denied agreement returns false without reading
        // settings; when background access is allowed by settings, isForeground is never
        // consulted.
        return isAllowNetwork()
                && (SettingsUtil.getSchedulingConfig().allowAccessPrivateInfoInBackground || isForeground());
    }

    // 是否允许触发网络请求
    public static boolean isAllowNetwork() {
        // Same lazy lookup as inBasicMode; with no service registered, network access is treated
        // as not allowed.
        if (mPrivacyAllow == null) {
            mPrivacyAllow = ServiceLocator.getService(IPrivacyAllow.class);
        }

        if (mPrivacyAllow != null) {
            return mPrivacyAllow.isPrivacyAllow();
        }

        return false;
    }

    public static boolean isForeground() {
        return !BackgroundStateTracker.Holder.INSTANCE.isBackground();
    }

    public static synchronized void record(String api, String stack) {
        // Once stopRecord has run, calls return without buffering, and entries already buffered
        // are kept.
        if (!canRecord) {
            return;
        }

        JSONObject record = new JSONObject();

        try {
            record.put(KEY_API, api);
            record.put(KEY_STACK, stack);
            records.put(record);
        } catch (JSONException e) {

        }
    }

    public static synchronized void report() {

        // Each buffered entry is split in two: its api goes into the category and its stack into
        // the metric, one event per entry.
        if (records.length() > 0) {
            for (int i = 0; i < records.length(); i++) {
                JSONObject category = new JSONObject();
                JSONObject metric = new JSONObject();

                try {
                    // getString throws JSONException when a key is missing; the catch skips that
                    // entry and the loop continues with the next one.
                    category.put(KEY_API, records.getJSONObject(i).getString(KEY_API));
                    metric.put(KEY_STACK, records.getJSONObject(i).getString(KEY_STACK));
                    ApmReporter.reportEvent(SERVICE, category, null, metric);//上报
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Expects a record built by the three-argument record: every key read below must be present,
     * or the JSONException path logs and reports the record and no event is sent.
     */
    public static void report_qa_offline_st(JSONObject objectRecord) {

        String QA_OFFLINE_ST = "QA_OFFLINE_ST";

        JSONObject category = new JSONObject();
        JSONObject metric = new JSONObject();

        try {
            category.put(KEY_API, objectRecord.getString(KEY_API));
            metric.put(KEY_STACK, objectRecord.getString(KEY_STACK));
            metric.put("return", objectRecord.getString("return"));
            category.put("release_build", objectRecord.getString("release_build"));
            category.put("top_activity", objectRecord.getString("top_activity"));
            category.put("in_background", objectRecord.getString("in_background"));
            category.put("local_test", objectRecord.getString("local_test"));
            // The record's "msg" key is sent under the name "message".
            category.put("message", objectRecord.getString("msg"));
            category.put("isAllowPrivacy", objectRecord.getString("isAllowPrivacy"));
            category.put("inBasicMode", objectRecord.getString("inBasicMode"));
            category.put("background_running_time", objectRecord.getString("background_running_time"));

            ApmReporter.reportEvent(QA_OFFLINE_ST, category, null, metric);//上报
        } catch (JSONException e) {
            Util.logOnLocalTest("QA_OFFLINE_ST_report_except", objectRecord + "");
            Util.reportException(e);
        }
    }

    public static void stopRecord() {
        canRecord = false;
    }

    /**
     * Only acts in local-test builds; the stack parameter is stored under "return", while
     * KEY_STACK gets a fresh stack trace of this call.
     */
    public static synchronized void record(final String api, String stack, String message) {
        if (!Util.isLocalTest()) {
            return;
        }

        final JSONObject objectRecord = new JSONObject();

        try {
            objectRecord.put(KEY_API, api);
            // Creating an exception here captures the caller's current stack as text.
            objectRecord.put(KEY_STACK, Log.getStackTraceString(new RuntimeException()));
            objectRecord.put("msg", message);
            objectRecord.put("return", stack);
            if (Util.isLocalTest()) {
                objectRecord.put("local_test", "true");

                Context context = AuditModuleHost.resolveAppContext();

                BackgroundStateTracker backgroundStateTracker = BackgroundStateTracker.Holder.INSTANCE;

                if (backgroundStateTracker.isBackground()) {
                    objectRecord.put("in_background", "background");
                    long backgroundTime = backgroundStateTracker.getBackgroundTime();
                    // A background time of -1 yields -1; otherwise the elapsed milliseconds, e.g.
                    // background entered at 10,000 and now 12,500 gives "2500".
                    long diff = backgroundTime != -1L ? System.currentTimeMillis() - backgroundTime : -1L;
                    objectRecord.put("background_running_time", String.valueOf(diff));
                } else {
                    objectRecord.put("in_background", "foreground");
                    objectRecord.put("background_running_time", "0");
                }

                WeakReference<Activity> weakReferenceTopActivity = ActivityLifeObserver.getInstance().getTopActivityRef();
                Activity topActivity = null;
                if (weakReferenceTopActivity != null) {
                    topActivity = weakReferenceTopActivity.get();
                }


                if (topActivity != null) {
                    objectRecord.put("top_activity", topActivity.getClass().getName());
                } else {
                    // An empty string is stored when no top activity is tracked or it has already
                    // been collected.
                    objectRecord.put("top_activity", "");
                }
                Object channelValue = ChannelConfig.getInstance(context.getApplicationContext())
                        .getConfigValue("release_build");
                // The string "null" is stored when the config value is absent or not a String.
                objectRecord.put("release_build", channelValue instanceof String ? (String) channelValue : "null");

                objectRecord.put("isAllowPrivacy", String.valueOf(isAllowNetwork()));
                objectRecord.put("inBasicMode", String.valueOf(inBasicMode()));

                // The report is handed to the IO executor rather than sent inline; objectRecord is
                // final so the anonymous Runnable can use it.
                IoExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        report_qa_offline_st(objectRecord);
                    }
                });
            }
        } catch (JSONException e) {
            Util.logOnLocalTest("QA_OFFLINE_ST_record_except", api);
            Util.reportException(e);
        }
    }
}
