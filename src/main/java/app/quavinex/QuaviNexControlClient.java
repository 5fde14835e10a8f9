/*
 * Drives the launcher badge from pushed JSON and keeps, in multi-process settings, per-day launch
 * and badge-show counts plus two snapshots of launch, leave and badge timestamps. A lazily created
 * singleton loads these values, zeroes counts whose timestamps are not from today, registers two
 * content observers that re-read the show switch, and then reads the switch. handlePushMessage
 * applies or removes a badge count, or starts a service with notification content, and reports
 * events. handleMsg reacts to message codes 0 to 3 by recording timestamps, clearing the badge or
 * starting the push process service. Every timestamp change goes through updateTimeParams, which
 * ends by calling saveState to write all four values.
 */
package app.quavinex;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bytedance.android.service.manager.PushServiceManager;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.newmedia.quavinex.QuaviNexPushProcessService;
import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

import java.util.Random;

import org.json.JSONObject;

import app.device.rom2.BdPushLog;
import app.hybrid.monitor.util.CommonUtils;
import app.push.badge.QuaviNexCache;
import app.push.util.settings.NetworkSsidCache;
import app.util.device.AppUtils;
import app.pushsdk.PushHandler;

/**
 * 桌面角标控制：根据透传参数展示或清除角标，并记录当天启动次数、展示次数及上次时间参数
 */
public class QuaviNexControlClient implements WeakHandler.IHandler {

    private static final String TAG = "QuaviNexControlClient";

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance.
     */
    public static volatile QuaviNexControlClient sInstance;

    public Context appContext;

    /**
     * Show switch loaded by refreshShowFlag; when false, push messages are ignored and the
     * lifecycle messages do not start the service.
     */
    public boolean isAllowQuaviNexShow;
    /**
     * True after a positive count is applied and false after any removal.
     */
    public volatile boolean hasQuaviNex;

    /**
     * appLeaveRunnable acts only while this is true and then clears it, so repeated runs send the
     * leave message once.
     */
    public boolean appAlive;
    /**
     * Created in the constructor, so it is still null while the field initializers of the two
     * observers run.
     */
    public WeakHandler handler;

    //App存活时 转为离开处理
    public Runnable appLeaveRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a context nothing can be recorded, so the runnable does nothing.
            if (appContext == null) {
                return;
            }
            if (BdPushLog.enabled) {
                BdPushLog.logDebug(TAG, "mRunnable AppAlive = " + appAlive);
            }
            // Message code 1 reaches handleMsg, which records the leave time and may start the
            // service with app_exit.
            if (appAlive) {
                appAlive = false;
                handler.sendEmptyMessage(1);
            }
        }
    };

    //RedBadge当天展示次数
    public int showTimes;
    //App当天启动次数
    public int launchTimes;

    /**
     * Most recent launch, leave and badge times in epoch milliseconds; a 0 means the event has not
     * been recorded.
     */
    public BadgeStats lastTimeParams;
    /**
     * Values that lastTimeParams held before its latest update: launch and leave shift on a
     * launch, badge time shifts on a badge show.
     */
    public BadgeStats lastLastTimeParams;

    public QuaviNexControlClient(Context context) {
        // The application context is kept rather than the caller's context, because the singleton
        // lives for the whole process.
        appContext = context.getApplicationContext();
        // handleMsg runs on the push handler's looper thread.
        handler = new WeakHandler(PushHandler.getInstance().getLooper(), this);
        //本地缓存 启动次数、展示次数及上次时间参数
        try {
            // Same key that saveState writes the launch count to.
            launchTimes = QuaviNexCache.getInstance(appContext).settings.getInt("red_badge_launch_times", 0);
            showTimes = QuaviNexCache.getInstance(appContext).getShowTimes();
            String lastTime = QuaviNexCache.getInstance(appContext).getLastTimeParas();
            // saveState stores an empty string when the stats are null, and that case leaves the
            // field null here.
            if (!CommonUtils.isEmptyString(lastTime)) {
                lastTimeParams = BadgeStats.fromJson(lastTime);
            }
            String lastLastTime = QuaviNexCache.getInstance(appContext).getLastLastTimeParas();
            if (!CommonUtils.isEmptyString(lastLastTime)) {
                lastLastTimeParams = BadgeStats.fromJson(lastLastTime);
            }
            //上次时间不在当天则次数清零 并更新本地配置
            if (lastTimeParams != null) {
                boolean isChanged = false;
                // For example, a launchTime of 0 or one from yesterday is not today, so the launch
                // count restarts at 0.
                if (!DateUtils.isToday(lastTimeParams.launchTime)) {
                    launchTimes = 0;
                    isChanged = true;
                }
                if (!DateUtils.isToday(lastTimeParams.badgeTime)) {
                    showTimes = 0;
                    isChanged = true;
                }
                // The state is written back only when a count was reset.
                if (isChanged) {
                    saveState();
                }
            }
        } catch (Throwable ignored) {
        }
        //内容观察者 订阅 QuaviNex 显隐 显隐参数
        try {
            // Both observers watch their URIs and descendant URIs, and both only re-read the show
            // switch.
            context.getContentResolver().registerContentObserver(
                    PushMultiProcessSharedProvider.buildUri(context, "is_desktop_red_badge_show", "boolean"),
                    true, desktopBadgeShowObserver);
            context.getContentResolver().registerContentObserver(
                    PushMultiProcessSharedProvider.buildUri(context, "desktop_red_badge_args", "string"),
                    true, desktopBadgeArgsObserver);
        } catch (Throwable ignored) {
        }
        //读取角标开关
        refreshShowFlag();
    }

    public static QuaviNexControlClient getInstance(Context context) {
        // The context is used only by the first call that creates the instance; later calls ignore
        // it.
        if (sInstance == null) {
            synchronized (QuaviNexControlClient.class) {
                if (sInstance == null) {
                    sInstance = new QuaviNexControlClient(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 处理透传的角标参数：展示或清除角标，或启动通知服务
     *
     * @param message        透传内容
     * @param hasAppFgActive 是否有前台
     * @param dataFrom       数据来源
     * @param badgeRRcFor    使用上次响应的原因
     */
    public void handlePushMessage(String message,
                                  boolean hasAppFgActive,
                                  String dataFrom,
                                  String badgeRRcFor) {
        if (message == null) {
            return;
        }
        //未开启角标 则不进行处理
        if (appContext == null || !isAllowQuaviNexShow) {
            return;
        }
        try {
            if (BdPushLog.enabled) {
                BdPushLog.logDebug(TAG, "handleMessage = " + message);
            }
            // Any parse failure falls through to the outer catch and the message is dropped.
            JSONObject json = new JSONObject(message);
            int show = json.optInt("show");
            // A missing "show" key reads as 0, so such messages are ignored.
            if (show <= 0) {
                return;
            }
            /**
             * 内容类型
             * 角标: desktop_red_badge
             * 通知: notification
             */
            String contentType = json.optString("content_type");
            /**
             * 内容
             * 角标: 角标数量，解析失败则随机1-5
             * 通知: 传给通知服务的内容
             */
            String content = json.optString("content");
            // rule_id stays 0 when the key is absent; it is only used in the show event bundle.
            long rule_id = 0;
            try {
                JSONObject jsonObject = new JSONObject(message);
                rule_id = jsonObject.optLong("rule_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both the content type and its content must be non-empty; an unknown type passes this
            // check but matches neither branch below.
            if (CommonUtils.isEmptyString(contentType)
                    || CommonUtils.isEmptyString(content)) {
                return;
            }
            //APP在前台 则不处理
            if (NetworkSsidCache.getInstance().isAppForeground()) {
                return;
            }
            //展示 - RED Badge
            if ("desktop_red_badge".equals(contentType)) {
                //如果拿不到数量，那么随机展示1-5的红点数
                int badgeCount;
                try {
                    // For example, content "3" gives 3, and "0" or "-2" clears the badge.
                    badgeCount = Integer.parseInt(content);
                } catch (Throwable ignored) {
                    // nextInt(5) yields 0 to 4, so a non-numeric content such as "abc" shows 1 to
                    // 5.
                    badgeCount = new Random().nextInt(5) + 1;
                }
                if (badgeCount <= 0) {
                    PushServiceManager.get().getIQuaviNexExternalService().removeCount(appContext);
                    hasQuaviNex = false;
                } else {
                    PushServiceManager.get().getIQuaviNexExternalService().applyCount(appContext, badgeCount);
                    hasQuaviNex = true;
                    // The analytics event uses the count as its value and carries the raw content.
                    JSONObject badgeArgs = new JSONObject();
                    badgeArgs.put("content", content);
                    sendEvent("desktop_red_badge", badgeCount, badgeArgs);
                    Bundle bundle = new Bundle();
                    bundle.putInt("badge_number", badgeCount);
                    bundle.putInt("red_badge_is_open", isAllowQuaviNexShow ? 1 : 0);
                    bundle.putString("show_type", "request");
                    bundle.putLong("rule_id", rule_id);
                    bundle.putBoolean("has_app_foreground", hasAppFgActive);
                    bundle.putString("red_data_from", dataFrom);
                    if (!TextUtils.isEmpty(badgeRRcFor)) {
                        bundle.putString("use_last_resp_reason", badgeRRcFor);
                    }
                    //打点记录
                    AppUtils.getServiceInstance().sendEvent("red_badge_show", bundle);
                }
                //更新本地活动 - 跳动时间
                updateTimeParams(2);
                //展示 - 通知内容
            } else if ("notification".equals(contentType)) {
                // The intent action comes from getAppId, the content is stored under an extra
                // named by getChannel, and the package is limited to this app; a failed start is
                // swallowed by the outer catch.
                Intent intent = new Intent(AppUtils.getServiceInstance().getAppId());
                intent.putExtra(AppUtils.getServiceInstance().getChannel(), content);
                intent.setPackage(appContext.getPackageName());
                appContext.startService(intent);
                JSONObject sdkExtra = new JSONObject();
                sdkExtra.put("content", content);
                // Notification events are reported with value 0.
                sendEvent("notification", 0, sdkExtra);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Type 0 is a launch, 1 is a leave and 2 is a badge show; any other value only applies the day
     * reset and saves.
     */
    public final void updateTimeParams(int type) {
        try {
            long currTime = System.currentTimeMillis();
            // Missing snapshots start at all zeros, so the first call has values to shift.
            if (lastTimeParams == null) {
                lastTimeParams = new BadgeStats();
            }
            if (lastLastTimeParams == null) {
                lastLastTimeParams = new BadgeStats();
            }
            //上次时间不在当天则次数清零
            if (!DateUtils.isToday(lastTimeParams.launchTime)) {
                launchTimes = 0;
            }
            if (!DateUtils.isToday(lastTimeParams.badgeTime)) {
                showTimes = 0;
            }
            switch (type) {
                case 0: {
                    //进入APP、App启动。则进行赋值更换
                    lastLastTimeParams.launchTime = lastTimeParams.launchTime;
                    lastLastTimeParams.leaveTime = lastTimeParams.leaveTime;
                    lastTimeParams.launchTime = currTime;
                    // The leave time is a provisional launch time plus 15 minutes, e.g. a launch
                    // at 10:00 gives 10:15, until a type 1 call sets the real leave time.
                    lastTimeParams.leaveTime = currTime + DateUtils.MINUTE_IN_MILLIS * 15;
                    launchTimes++;
                    break;
                }
                case 1: {
                    //离开APP
                    lastTimeParams.leaveTime = currTime;
                    break;
                }
                case 2: {
                    //角标展示
                    lastLastTimeParams.badgeTime = lastTimeParams.badgeTime;
                    lastTimeParams.badgeTime = currTime;
                    showTimes++;
                    break;
                }
            }
            //保存配置 - 次数及上次、上上次时间参数
            saveState();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 根据缓存到的参数刷新 Badge 显示开关
     */
    public void refreshShowFlag() {
        // Reads false when the key has never been set.
        isAllowQuaviNexShow = QuaviNexCache.getInstance(appContext).settings.getBoolean("is_desktop_red_badge_show", false);
    }

    /**
     * Three epoch-millisecond timestamps stored as JSON under the keys launch, leave and badge.
     */
    public static class BadgeStats {
        public long launchTime;
        public long leaveTime;
        public long badgeTime;

        /**
         * Never returns null: invalid JSON or missing keys leave the fields at 0.
         */
        public static BadgeStats fromJson(String result) {
            BadgeStats params = new BadgeStats();
            try {
                JSONObject jsonObject = new JSONObject(result);
                params.launchTime = jsonObject.optLong("launch", 0);
                params.leaveTime = jsonObject.optLong("leave", 0);
                params.badgeTime = jsonObject.optLong("badge", 0);
            } catch (Throwable ignored) {
            }
            return params;
        }

        /**
         * Uses the same keys that fromJson reads, so the saved string loads back unchanged.
         */
        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            try {
                result.put("launch", launchTime);
                result.put("leave", leaveTime);
                result.put("badge", badgeTime);
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    /**
     * QuaviNex 显示开关 是否开启\最近请求的显示参数 变化时刷新开关。
     * 用于是否要进行 Badge 显示
     */
    public ContentObserver desktopBadgeShowObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            if (BdPushLog.enabled) {
                BdPushLog.logDebug(TAG, "KEY_IS_DESKTOP_RED_BADGE_SHOW");
            }
            refreshShowFlag();
        }
    };

    /**
     * Fires when the badge arguments change, but only re-reads the show switch; the arguments
     * themselves are not read here.
     */
    public ContentObserver desktopBadgeArgsObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            if (BdPushLog.enabled) {
                BdPushLog.logDebug(TAG, "KEY_DESKTOP_RED_BADGE_ARGS");
            }
            refreshShowFlag();
        }
    };

    /**
     * 保存启动次数、展示次数及上次、上上次时间参数
     */
    public final void saveState() {
        try {
            int launchTimes1 = launchTimes;
            PushMultiProcessSharedProvider.Editor launchEditor = QuaviNexCache.getInstance(appContext).settings.edit();
            launchEditor.values.put("red_badge_launch_times", Integer.valueOf(launchTimes1));
            launchEditor.apply();

            int showTimes1 = showTimes;
            PushMultiProcessSharedProvider.Editor showEditor = QuaviNexCache.getInstance(appContext).settings.edit();
            showEditor.values.put("red_badge_show_times", Integer.valueOf(showTimes1));
            showEditor.apply();

            BadgeStats statsTime1 = lastTimeParams;
            // A null snapshot is saved as an empty string, which the constructor treats as absent.
            String result = statsTime1 == null ? "" : statsTime1.toJson().toString();
            PushMultiProcessSharedProvider.Editor lastEditor = QuaviNexCache.getInstance(appContext).settings.edit();
            lastEditor.values.put("red_badge_last_time_paras", result);
            lastEditor.apply();

            BadgeStats statsTime2 = lastLastTimeParams;
            String result1 = statsTime2 == null ? "" : statsTime2.toJson().toString();
            PushMultiProcessSharedProvider.Editor lastLastEditor = QuaviNexCache.getInstance(appContext).settings.edit();
            lastLastEditor.values.put("red_badge_last_last_time_paras", result1);
            lastLastEditor.apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reports under category "red_badge", with the given key as the label and the given value.
     */
    public void sendEvent(String key, long value, JSONObject args) {
        AppUtils.getServiceInstance().onEvent(appContext, "event_v1", "red_badge", key, value, 0, args);
    }

    @Override
    public void handleMsg(Message msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        try {
            switch (msg.what) {
                //进入APP
                case 0: {
                    // On entering the app the launch is recorded, the badge is cleared, and the
                    // service gets the app_entrance flag if the switch is on.
                    updateTimeParams(0);
                    PushServiceManager.get().getIQuaviNexExternalService().removeCount(appContext);
                    hasQuaviNex = false;
                    if (BdPushLog.enabled) {
                        BdPushLog.logDebug(TAG, "isAllowQuaviNexShow = " + isAllowQuaviNexShow);
                    }
                    if (isAllowQuaviNexShow) {
                        Intent appEntranceIntent = new Intent(appContext, QuaviNexPushProcessService.class);
                        appEntranceIntent.putExtra("app_entrance", true);
                        appContext.startService(appEntranceIntent);
                    }
                    break;
                }
                //离开APP
                case 1: {
                    // On leaving, only the leave time is recorded before the optional app_exit
                    // start.
                    updateTimeParams(1);
                    if (BdPushLog.enabled) {
                        BdPushLog.logDebug(TAG, "isAllowQuaviNexShow = " + isAllowQuaviNexShow);
                    }
                    if (isAllowQuaviNexShow) {
                        Intent appExitIntent = new Intent(appContext, QuaviNexPushProcessService.class);
                        appExitIntent.putExtra("app_exit", true);
                        appContext.startService(appExitIntent);
                    }
                    break;
                }
                case 2: {
                    // Code 2 records a leave time without starting any service.
                    updateTimeParams(1);
                    break;
                }
                case 3: {
                    // Code 3 clears the badge without touching the counts or timestamps.
                    PushServiceManager.get().getIQuaviNexExternalService().removeCount(appContext);
                    hasQuaviNex = false;
                    if (BdPushLog.enabled) {
                        BdPushLog.logDebug(TAG, "force clear quaviNex");
                    }
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
