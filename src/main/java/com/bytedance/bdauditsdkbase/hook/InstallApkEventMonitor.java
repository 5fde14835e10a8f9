/*
 * Watches activity launches for APK-install intents and app-store jumps. hook() adds a
 * ReceiverRegistry listener that reports every Intent argument it sees. The startActivity proxies
 * report each launch, then ask interceptMarketJump whether to block it; a blocked launch shows a
 * toast instead of calling the original. report sends an install_apk event to ApmReporter only for
 * intents typed as APK archives, optionally with a stack trace. It drops calls that arrive within
 * 15 ms of the previous one, using the shared lastEventTime.
 */
package com.bytedance.bdauditsdkbase.hook;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Knot;
import com.bytedance.knot.base.annotation.MatchScope;
import com.bytedance.knot.base.annotation.Proxy;
import com.bytedance.knot.base.annotation.ProxyType;
import com.bytedance.knot.base.annotation.Scope;

import j.g.monitor.ApmReporter;
import app.broadcast.ReceiverRegistry;
import app.broadcast.ArgsListener;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallApkEventMonitor {
    /**
     * Millisecond time of the latest report call that had a non-null intent, written by
     * isUnnecessaryEvent.
     */
    private static long lastEventTime = 0L;
    public static final InstallApkEventMonitor INSTANCE = new InstallApkEventMonitor();

    private InstallApkEventMonitor(){
    }
    public static void hook() {
        ReceiverRegistry registry = ReceiverRegistry.getInstance();
        ArgsListener listener = new ArgsListener() {
            @Override
            public void onEvent(final Object[] args) {
                if (args != null) {
                    for (Object arg : args) {
                        if (arg instanceof Intent) {
                            report("request_startActivity_mira", (Intent) arg);
                        }
                    }
                }
            }
        };
        // An empty list is replaced with a CopyOnWriteArrayList, which allows adds during
        // iteration. A non-empty list is kept as it is.
        if (registry.eventListeners.isEmpty()) {
            registry.eventListeners = new CopyOnWriteArrayList<>();
        }
        registry.eventListeners.add(listener);
    }

    public static boolean interceptMarketJump(Intent intent) {
        if (intent == null) {
            return false;
        }
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig == null || schedulingConfig.JumpMarketSwitch()) {
            return false;
        }
        Uri intentUri = intent.getData();
        // ROOT locale keeps the lowercasing independent of the device language.
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        String scheme;
        String authority;
        String packNameField;
        if ("xiaomi".equals(brand) || "redmi".equals(brand)) {
            scheme = "mimarket";
            authority = "details";
            packNameField = "id";
        } else if ("huawei".equals(brand) || "honor".equals(brand)) {
            scheme = "appmarket";
            authority = "details";
            packNameField = "id";
        } else if ("vivo".equals(brand)) {
            scheme = "vivoMarket";
            authority = "details";
            packNameField = "id";
        } else if ("flyme".equals(brand)) {
            scheme = "mstore";
            authority = "details";
            packNameField = "packagename";
        } else if ("oppo".equals(brand)) {
            scheme = "oppomarket";
            authority = "details";
            packNameField = "packagename";
        } else if ("samsung".equals(brand)) {
            scheme = "samsungapps";
            authority = "ProductDetail";
            packNameField = "id";
        } else {
            scheme = "market";
            authority = "details";
            packNameField = "id";
        }
        if (intentUri == null) {
            return false;
        }
        if ((scheme.equals(intentUri.getScheme()) && authority.equals(intentUri.getAuthority()))
                || ("market".equals(intentUri.getScheme()) && "details".equals(intentUri.getAuthority()))) {
            // The config is fetched again here; if it is now null, the launch goes ahead.
            schedulingConfig = SettingsUtil.getSchedulingConfig();
            if (schedulingConfig == null) {
                return false;
            }
            if (!schedulingConfig.canJumpMarket()) {
                return true;
            }
            // A null whitelist blocks every market jump.
            if (schedulingConfig.getMarketPkgWhiteList() == null) {
                return true;
            }

            String pkgName;
            if ("market".equals(intentUri.getScheme()) && "details".equals(intentUri.getAuthority())) {
                pkgName = intentUri.getQueryParameter("id");
            } else if ("samsung".equals(brand)) {
                pkgName = intentUri.getPath();
            } else {
                pkgName = intentUri.getQueryParameter(packNameField);
            }
            if (schedulingConfig.getMarketPkgWhiteList().contains(pkgName)) {
                return false;
            }
            return true;
        }
        return false;
    }

    private static boolean isUnnecessaryEvent() {
        long currentTime = System.currentTimeMillis();
        // Calls less than 15 ms apart count as repeats. The timestamp moves even for a dropped
        // call, so a burst at 0, 10 and 20 ms reports only the first.
        boolean isRepeatedEvent = currentTime - InstallApkEventMonitor.lastEventTime < 15;
        InstallApkEventMonitor.lastEventTime = currentTime;
        return isRepeatedEvent;
    }

    /**
     * Joins every frame of the current thread's stack as "Class.method() line", separated by " <-
     * " and a line separator. The frames include getStackTrace, printTrack and report themselves.
     */
    private static String printTrack() {
        StackTraceElement[] allElements = Thread.currentThread().getStackTrace();
        if (allElements == null) {
            return "no stack";
        }
        StringBuffer sb = new StringBuffer();
        for (StackTraceElement element : allElements) {
            if (!sb.toString().isEmpty()) {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(MessageFormat.format("{0}.{1}() {2}", element.getClassName(), element.getMethodName(), element.getLineNumber()));
        }
        return sb.toString();
    }

    public static void report(String action, Intent intent) {
        if (intent == null) {
            return;
        }
        if (isUnnecessaryEvent()) {
            return;
        }
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig == null) {
            return;
        }
        // The MIME type is lowercased before the comparison, so a differently-cased APK type still
        // matches.
        if (schedulingConfig.shouldReportInstallApk() &&
                intent.getType() != null &&
                "application/vnd.android.package-archive".equals(intent.getType().toLowerCase(Locale.getDefault()))) {
            try {
                JSONObject dataParam = new JSONObject();
                dataParam.put("action", action);
                dataParam.put("intent", intent);
                JSONObject statusParam = new JSONObject();
                if(schedulingConfig.shouldReportInstallApkStack()) {
                    statusParam.put("stack", printTrack());
                }
                // statusParam stays empty unless stack reporting is on.
                ApmReporter.monitorEvent("install_apk", dataParam, null, statusParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each launch proxy reports the intent before checking it, so blocked market jumps are still
     * reported. A blocked launch never reaches the original call.
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(type = ProxyType.METHOD_CALL,
            value = "startActivity()")
    public static void startActivity(Intent intent) {
        report("request_startActivity_knot", intent);
        if (interceptMarketJump(intent)) {
            Util.showToast("无法下载，前往应用商店下载");
            return;
        }
        Knot.callOrigin(intent);
    }

    /**
     * Same flow as startActivity, with the request code passed through unchanged.
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(type = ProxyType.METHOD_CALL,
            value = "startActivityForResult()")
    public static void startActivityForResult(Intent intent, int requestCode) {
        report("request_startActivity_knot", intent);
        if (interceptMarketJump(intent)) {
            Util.showToast("无法下载，前往应用商店下载");
            return;
        }
        Knot.callOrigin(intent, requestCode);
    }

    /**
     * Same flow as startActivity, with the options Bundle passed through.
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(type = ProxyType.METHOD_CALL,
            value = "startActivity()")
    public static void startActivity(Intent intent, Bundle options) {
        report("request_startActivity_knot", intent);
        if (interceptMarketJump(intent)) {
            Util.showToast("无法下载，前往应用商店下载");
            return;
        }
        Knot.callOrigin(intent, options);
    }

    /**
     * Same flow as startActivity, passing both the request code and options.
     */
    @MatchScope(type = Scope.ALL)
    @Proxy(type = ProxyType.METHOD_CALL,
            value = "startActivityForResult()")
    public static void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        report("request_startActivity_knot", intent);
        if (interceptMarketJump(intent)) {
            Util.showToast("无法下载，前往应用商店下载");
            return;
        }
        Knot.callOrigin(intent, requestCode, options);
    }
}
