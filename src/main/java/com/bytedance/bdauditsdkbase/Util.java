/*
 * Static helpers for a privacy audit module that decide whether the app runs in local test mode,
 * gate and shape reports of sensitive API calls, and keep in-memory logs. Most report paths first
 * ask enableUpload, which picks the offline or online switch through isLocalTest. isLocalTest
 * reads the channel cached by getChannel and the replaceable FeatureGate. reportWithNpth builds a
 * trimmed synthetic stack and hands it to ensureNotReachHereWithLogType, which packs it into a
 * ClickContainer for VideoMenuPresenter.report.
 */
package com.bytedance.bdauditsdkbase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.apm.core.ActivityLifeObserver;

import androidx.core.content.ContextCompat;

import app.audit.AuditModuleHost;
import app.audit.ThreadTaskTracker;
import app.base.FeatureGate;
import app.hybrid.monitor.util.CommonUtils;
import app.monitor.ExceptionReporter;
import app.crash.entry.ClickContainer;
import app.crash.sdk.util.CrashUtils;
import app.crash.upload.VideoMenuPresenter;
import io.storage.ThrowableDumper;
import utils.ChannelConfig;
import utils.ToastPoster;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Util {

    /**
     * Upload switches read by enableUploadOffline and enableUploadOnline; both start off, so only
     * types starting with APPOPS pass until a setter turns one on.
     */
    private static boolean enbaleUploadOffline = false;
    private static boolean enbaleUploadOnline = false;

    /**
     * Cached channel, where empty means not yet resolved; getChannel fills it under the class
     * lock, and volatile lets other threads see the cached value.
     */
    private static volatile String mChannel = "";

    /**
     * Timestamped lines from setLog, one builder per tag; writers lock on the builder itself.
     */
    private static final StringBuilder imeiLogBuilder = new StringBuilder();
    private static final StringBuilder permissionBuilder = new StringBuilder();

    /**
     * Per-second rate window shared by frequencyLimited: the epoch second last seen and the budget
     * left for it.
     */
    public static long mLastReportTimestamp = 0;
    public static int mReportFrequency = 0;

    /**
     * Returns true while the current second still has budget. When the epoch second passes
     * mLastReportTimestamp the budget resets to 10; e.g. a first call at second 1700 sees 0 <
     * 1700, stores 1700, sets 10 and returns true. Only a budget of 0 or below calls
     * logOnLocalTest, reports a RuntimeException and returns false.
     */
    public static boolean frequencyLimited() {
        long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        if (mLastReportTimestamp < currentTime) {
            mLastReportTimestamp = currentTime;
            mReportFrequency = 10;
        }

        if (mReportFrequency > 0) {
            return true;
        } else {
            logOnLocalTest("PrivilegeEventManager", "frequency too high.");

            reportException(new RuntimeException());
            return false;
        }
    }

    /**
     * Extra switch for local test mode; the default gate is never enabled, so isLocalTest depends
     * on channel and package until setChannel installs another gate.
     */
    private static FeatureGate iChannel = new FeatureGate() {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    public static void setChannel(FeatureGate channel) {
        iChannel = channel;
    }

    /**
     * Any exception thrown by the permission check yields false instead of propagating.
     */
    public static boolean checkPermission(String permission) {
        boolean result = false;
        Context ctx = AuditModuleHost.getContext();
        try {
            result = (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private static final String[] WHITE_LIST = {
            "com.loc.",
            "anet.channel",
            "com.taobao",
            "com.miaozhen.mzmonitor"
            , "cn.jiguang.wakesdk"
            , "com.umeng."
            , "com.xiaomi.push."
            , "com.alibaba.sdk.android."
    };

    /**
     * Matches by substring, not prefix, so an entry can hit any frame of a multi-line trace; an
     * empty string per CommonUtils.isEmptyString never matches.
     */
    private static boolean isInWhiteList(String ext) {
        if (!CommonUtils.isEmptyString(ext)) {
            for (String item : WHITE_LIST) {
                if (ext.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setEnbaleUploadOffline(boolean enable) {
        enbaleUploadOffline = enable;
    }

    public static void setEnbaleUploadOnline(boolean enable) {
        enbaleUploadOnline = enable;
    }

    public static boolean enableUpload(String type) {
        return isLocalTest() ? enableUploadOffline(type) : enableUploadOnline(type);
    }

    /**
     * True when online upload is switched on or the type starts with APPOPS; type must not be
     * null.
     */
    public static boolean enableUploadOnline(String type) {
        if (enbaleUploadOnline) {
            return true;
        }

        if (type.startsWith("APPOPS")) {
            return true;
        }

        return false;
    }

    public static boolean enableUploadOffline(String type) {
        if (enbaleUploadOffline) {
            return true;
        }

        if (type.startsWith("APPOPS")) {
            return true;
        }

        return false;
    }

    /**
     * 获取渠道
     */
    public static synchronized String getChannel(Context ctx) {
        // A null context returns an empty string without caching, so a later call can still
        // resolve the channel.
        if (ctx == null)
            return "";

        // Reads meta_umeng_channel once; a non-String value falls back to local, which makes
        // isLocalTest check the package name.
        if (TextUtils.isEmpty(mChannel)) {
            Object channel = ChannelConfig.getInstance(ctx.getApplicationContext()).getConfigValue("meta_umeng_channel");
            mChannel = (channel instanceof String) ? (String) channel : "local";
        }
        return mChannel;
    }

    /**
     * Local test mode holds when the channel contains local and the package is one of the two
     * listed names, or when the FeatureGate is enabled. Because contains is used, a channel such
     * as local_test also counts.
     */
    public static boolean isLocalTest() {
        boolean isContain = getChannel(AuditModuleHost.getContext()).contains("local");

        if (isContain) { // channel = local
            String packageName = Util.getPackageName(AuditModuleHost.getContext());

            boolean isDigi = "com.ss.android.article.news".equals(packageName);
            boolean isDigiLite = "com.ss.android.article.lite".equals(packageName);

            return isDigi || isDigiLite || iChannel.isEnabled();
        } else {
            return iChannel.isEnabled();
        }
    }

    public static String getPackageName(Context ctx) {
        if (ctx == null)
            return "";
        return ctx.getPackageName();
    }

    public static String getImeiLog() {
        return imeiLogBuilder.toString();
    }

    public static String getPermissionLog() {
        return permissionBuilder.toString();
    }

    /**
     * Records only in local test mode. Each entry is a millisecond timestamp, the message and a
     * blank line; PrivateApiLancet goes to the IMEI log, PermissionKnot to the permission log, and
     * other tags are dropped.
     */
    public static void setLog(String tag, String msg) {
        if (!isLocalTest()) {
            return;
        }

        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + ": " + msg + "\n\n";
        if ("PrivateApiLancet".equals(tag)) {
            synchronized (imeiLogBuilder) { imeiLogBuilder.append(line); }
        } else if ("PermissionKnot".equals(tag)) {
            synchronized (permissionBuilder) { permissionBuilder.append(line); }
        }
    }

    /**
     * Class names whose frames reportWithNpth strips from its synthetic stack, including Util so
     * the helper's own frames do not appear.
     */
    private static final ArrayList<String> IGNORE = new ArrayList<>();

    static {
        {
            IGNORE.add(Util.class.getName());
            IGNORE.add("com.bytedance.retrofit2.e$a");
            IGNORE.add("com.bytedance.retrofit2.SsHttpCall");
        }
    }

    public static void ensureNotReachHereWithLogType(String msg, Throwable e, String type) {
        ensureNotReachHereWithLogType(msg, e, type, null);
    }

    public static void ensureNotReachHereWithLogType(String msg, Throwable e, String type, HashMap<String, String> map) {
        ensureNotReachHereWithLogType(msg, e, type, map, null);
    }

    /**
     * Packs the report into a ClickContainer with a fixed PrivateApiLancet frame, the dumped
     * throwable, the type and thread name; map entries become extras and logType goes under custom
     * in the payload before sending.
     */
    public static void ensureNotReachHereWithLogType(String msg, Throwable e, String type, HashMap<String, String> map,
                                                     JSONObject logType) {
        ClickContainer test = ClickContainer.create(new StackTraceElement("PrivateApiLancet", "", "", 0),
                ThrowableDumper.dump(e),
                type,
                Thread.currentThread().getName(),
                true, "EnsureNotReachHere", msg);
        if (map != null) for (Map.Entry<String, String> entry : map.entrySet()) {
            test.putExtra(entry.getKey(), entry.getValue());
        }

        if (logType != null) {
            CrashUtils.putJson(test.payload, "custom", logType);
        }

        VideoMenuPresenter.report(test);
        ThrowableDumper.dump(e);
    }

    public static String printTrack(boolean print) {
        return printTrack("LogApiLancet", print);
    }

    /**
     * Joins the current thread's frames, innermost first, as Class.method() line separated by " <-
     * " and the line separator. MessageFormat formats the line number by locale, so 1234 may
     * appear as 1,234.
     */
    public static String printTrack(String tag, boolean print) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            System.out.println("无堆栈...");
            return "no stack";
        }

        StringBuffer sb = new StringBuffer();
        for (StackTraceElement element : stackTrace) {
            if (sb.length() > 0) {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(MessageFormat.format("{0}.{1}() {2}", element.getClassName(), element.getMethodName(),
                    element.getLineNumber()));
        }
        return sb.toString();
    }

    public static void showToast(String msg) {
        ToastPoster.show(AuditModuleHost.getContext(), msg);
    }

    /**
     * A null throwable is reported as a plain EnsureNotReachHere message.
     */
    public static void reportException(Throwable e) {
        if (e == null) {
            ExceptionReporter.logger.reportMessage("BDAuditSDKException", "EnsureNotReachHere", null);
        } else {
            ExceptionReporter.reportThrowable(e, "BDAuditSDKException");
        }
    }

    public static void logOnLocalTest(String tag, String msg) {
    }

    public static void tryRaiseWarningOnLocalTest(String stack) {
        if (!Util.isLocalTest()) {
            return;
        }

        printTrack(true);
    }


    /**
     * In local test mode only, toasts on the top activity that a privacy API ran before the
     * privacy dialog, unless the current stack contains a WHITE_LIST entry.
     */
    public static void tryThrowExceptionOnLocalTest(String msg) {
        if (!Util.isLocalTest()) {
            return;
        }

        final String printTrack = printTrack(true);
        if (isInWhiteList(printTrack)) {
            return;
        }

        // The activity is held weakly; a missing reference or a collected activity ends the method
        // without a toast.
        WeakReference<Activity> topActivity = ActivityLifeObserver.getInstance().getTopActivityRef();
        if (topActivity == null) {
            return;
        }

        Activity act = topActivity.get();
        if (act == null) {
            return;
        }

        ToastPoster.show(act, "在隐私弹窗之前，提前调用了隐私api: " + msg);

    }

    /**
     * These overloads fill defaults in turn: infoType becomes type, ext empty, map and json null.
     */
    public static void reportWithNpth(String type) {
        reportWithNpth(type, type);
    }

    public static void reportWithNpth(String type, HashMap<String, String> map) {
        reportWithNpth(type, type, map);
    }

    public static void reportWithNpth(String infoType, String type) {
        reportWithNpth(infoType, type, "");
    }

    public static void reportWithNpth(String infoType, String type, String ext) {
        reportWithNpth(infoType, type, ext, null);
    }

    public static void reportWithNpth(String infoType, String type, HashMap<String, String> map) {
        reportWithNpth(infoType, type, "", map);
    }

    /**
     * Uses ext as the stack text instead of a captured trace, after the same enableUpload gate.
     */
    public static void reportWithNpthAndStackTrace(String type, String ext, JSONObject json) {
        if (!enableUpload(type)) {
            return;
        }
        ClickContainer test = ClickContainer.create(new StackTraceElement("PrivateApiLancet", "", "", 0),
                ext,
                type,
                Thread.currentThread().getName(),
                true, "EnsureNotReachHere", "PRIVATE_API_CALL");
        if (json != null)
            CrashUtils.putJson(test.payload, "custom", json);
        VideoMenuPresenter.report(test);
    }

    public static void reportWithNpth(String infoType, String type, String ext, HashMap<String, String> map) {
        reportWithNpth(infoType, type, ext, map, null);
    }

    public static void reportWithNpth(String infoType, String type, String ext, HashMap<String, String> map, JSONObject json) {
        if (!Util.enableUpload(type)) {
            return;
        }

        // A non-empty ext is appended in brackets, e.g. IMEI with ext getDeviceId becomes
        // IMEI(getDeviceId), the exception message.
        if (!TextUtils.isEmpty(ext)) {
            infoType = infoType + "(" + ext + ")";
        }

        // The exception is never thrown; it only captures the caller's stack.
        final Exception e = new RuntimeException(infoType);
        StackTraceElement[] chain = e.getStackTrace();
        ArrayList<StackTraceElement> chainCopied = new ArrayList<>(Arrays.asList(chain));
        // Matches are collected first and removed afterwards, since removing from chainCopied
        // while iterating it would throw ConcurrentModificationException.
        ArrayList<StackTraceElement> needIgnore = new ArrayList<>();
        for (StackTraceElement item : chainCopied) {
            if (Util.IGNORE.contains(item.getClassName())) {
                needIgnore.add(item);
            }
        }
        for (int i = 0; i < needIgnore.size(); ++i) {
            chainCopied.remove(needIgnore.get(i));
        }

        // drop the three innermost remaining frames
        chainCopied.remove(2);
        chainCopied.remove(1);
        chainCopied.remove(0);

        try {
            // Appends the stack recorded in ThreadTaskTracker for the task running on this thread.
            // A null from either lookup leaves the chain as is; any exception is reported as a
            // message and the trimmed chain is kept.
            if (Util.isLocalTest()) {
                Thread currentThread = Thread.currentThread();

                Runnable task = null;
                Throwable taskError = null;
                final StackTraceElement[] stackTrace;
                if ((task = ThreadTaskTracker.threadTasks.get(currentThread)) != null &&
                        (taskError = ThreadTaskTracker.taskErrors.get(task)) != null) {
                    stackTrace = taskError.getStackTrace();
                } else {
                    stackTrace = null;
                }

                if (stackTrace != null) {
                    chainCopied.addAll(new ArrayList<StackTraceElement>(Arrays.asList(stackTrace)));
                }
            }
        } catch (Exception e1) {
            ExceptionReporter.logger.reportMessage("BDAuditSDK not reach here!", "EnsureNotReachHere", null);
        }

        StackTraceElement[] copy = new StackTraceElement[chainCopied.size()];
        chainCopied.toArray(copy);
        e.setStackTrace(copy);
        // Since ext may have been appended, FILE_DELETE_CALL is chosen only when infoType equals
        // it exactly; all else reports as PRIVATE_API_CALL.
        if ("FILE_DELETE_CALL".equals(infoType))
            ensureNotReachHereWithLogType("FILE_DELETE_CALL", e, type, map, null);
        else
            ensureNotReachHereWithLogType("PRIVATE_API_CALL", e, type, map, null);
    }
}
