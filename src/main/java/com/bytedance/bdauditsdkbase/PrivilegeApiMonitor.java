/*
 * Reports calls to privilege APIs as "privilege_api_call" analytics events, enriched with process
 * and app-state context. A singleton created on first getInstance reads the enabled flag from
 * scheduling settings; when enabled, it stores a process index and registers an activity-life
 * observer. That observer's onFront and onBackground callbacks stamp mLastForegroundTime or
 * mLastBackgroundTime, then call noteEvent with opcode -1. noteEvent builds a JSON object with the
 * method, opcode, protection level, process name, running times from ProcUtil access times,
 * foreground or background durations from those stamps, a stack trace and the top activity and
 * fragment. When disabled at construction, no observer is registered and noteEvent returns at
 * once.
 */
package com.bytedance.bdauditsdkbase;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import androidx.fragment.app.Fragment;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.services.apm.api.IActivityLifeObserver;
import com.ss.android.common.lib.AppLogNewUtils;

import app.audit.AuditModuleHost;
import app.audit.background.ProcUtil;
import utils.ProcessInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivilegeApiMonitor {

    /**
     * Set at construction to the pid count minus one, e.g. 3 pids gives 2; stays -1 when
     * monitoring is disabled.
     */
    public int mStartProcIndex = -1;

    public static PrivilegeApiMonitor getInstance() {
        return PrivilegeApiMonitor.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM
     * makes that class initialization thread-safe.
     */
    public static class InstanceHolder {
        public static final PrivilegeApiMonitor INSTANCE = new PrivilegeApiMonitor();
    }

    public boolean enable;

    public String queryProtectionLevel(int opcode) {
        // Opcodes 0, 1 and 2 map to "dangerous"; anything else, including the -1 sent by lifecycle
        // callbacks, yields an empty string.
        if (opcode >= 0 && opcode <= 2) {
            return "dangerous";
        }

        return "";
    }

    /**
     * 此方法最终调用{@link AppLogNewUtils#onEventV3(String, JSONObject)}方法上报监控埋点。
     */
    public void noteEvent(String method, int opcode) {
        if (!this.enable) {
            return;
        }

        boolean isMainProcess;

        try {
            final Context context = AuditModuleHost.resolveAppContext();
            final JSONObject json = new JSONObject();
            json.put("privilege_method", method);
            json.put("privilege_opcde", opcode);
            json.put("protection_level", queryProtectionLevel(opcode));

            isMainProcess = ProcessInfo.isMainProcess(context);
            // in_background is added only in the main process.
            if (isMainProcess) {
                json.put("in_background", !ActivityLifeObserver.getInstance().isForeground());
            }

            json.put("startup_proc_index", this.mStartProcIndex);
            json.put("current_proc_name", ProcessInfo.getProcessName(context));

            final long myPidStartInSeconds = ProcUtil.getProcAccessTime(Process.myPid());
            // The access time is multiplied by 1000 as seconds, e.g. a start of 1,000 s with now
            // at 1,005,000 ms gives 5000 ms.
            final long diffInMillis = System.currentTimeMillis() - myPidStartInSeconds * 1000L;
            json.put("current_proc_running_time", diffInMillis);

            // 取所有进程中最早的启动时间
            final List<Integer> kernelPids = ProcUtil.listPids();
            // Keeps the smallest access time over all listed pids; a later pid with an equal time
            // also replaces the current value.
            long firstProcStartInSeconds = Long.MAX_VALUE;
            for (int pid : kernelPids) {
                final long pidStartInSeconds = ProcUtil.getProcAccessTime(pid);
                if (firstProcStartInSeconds < pidStartInSeconds) {
                    continue;
                }

                firstProcStartInSeconds = pidStartInSeconds;
            }
            json.put("first_proc_running_time", System.currentTimeMillis() - firstProcStartInSeconds * 1000L);

            // Foreground duration is added only when the last foreground stamp is newer, e.g.
            // foreground 5000, background 3000, now 8000 gives 3000; when both are still -1,
            // neither duration is added.
            if (this.mLastForegroundTime >= 0L && this.mLastForegroundTime > this.mLastBackgroundTime) {
                json.put("foreground_running_time", System.currentTimeMillis() - this.mLastForegroundTime);
            }

            // Mirror of the foreground case; when both stamps are equal, neither duration is
            // written.
            if (this.mLastBackgroundTime >= 0L && this.mLastForegroundTime < this.mLastBackgroundTime) {
                json.put("background_runnning_time", System.currentTimeMillis() - this.mLastBackgroundTime);
            }

            json.put("stacktrace", Util.printTrack(false));

            WeakReference<Activity> weakReferenceTopActivity = ActivityLifeObserver.getInstance().getTopActivityRef();
            Activity topActivity = null;
            if (weakReferenceTopActivity != null) {
                topActivity = weakReferenceTopActivity.get();
            }

            if (topActivity != null) {
                json.put("top_activity", topActivity.getClass().getName());

                // Reads the framework FragmentManager's back stack; top_fragment is the name of
                // the newest entry and is omitted when the stack is empty.
                FragmentManager fm = topActivity.getFragmentManager();
                int backStackEntryCount = fm.getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    json.put("top_fragment", fm.getBackStackEntryAt(backStackEntryCount - 1).getName());
                }
            }

            Util.setLog("PrivilegeApiMonitor", "上报隐私埋点：" + method);
            Util.setLog("PrivilegeApiMonitor", "privilege_api_call：" + json);
            AppLogNewUtils.onEventV3("privilege_api_call", json);
        } catch (JSONException e) {
            // Only JSONException is caught; it is passed to Util.reportException and no event is
            // sent.
            Util.reportException(e);
        }
    }

    /**
     * Both stay -1 until the first onFront or onBackground callback stamps them.
     */
    public long mLastForegroundTime = -1L;
    public long mLastBackgroundTime = -1L;

    private PrivilegeApiMonitor() {
        // Read once, when the singleton is built; a disabled monitor registers no observer.
        this.enable = SettingsUtil.getSchedulingConfig().isPrivilegeApiMonitorEnabled();
        if (!this.enable) {
            return;
        }

        this.mStartProcIndex = ProcUtil.listPids().size() - 1;

        ActivityLifeObserver.getInstance().register(new IActivityLifeObserver() {
            @Override
            public void onChange(Activity activity, Fragment fragment) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResume(Activity activity) {
            }

            @Override
            public void onActivityPause(Activity activity) {
            }

            // 切换到了前台
            @Override
            public void onFront(Activity activity) {
                // 当前时间
                PrivilegeApiMonitor.this.mLastForegroundTime = System.currentTimeMillis();
                // The stamp is set before noteEvent, so this event has foreground newer than
                // background and reports a foreground_running_time near zero.
                Util.setLog("PrivilegeApiMonitor", "切换到前台");
                // 调用监控
                PrivilegeApiMonitor.getInstance().noteEvent("ActivityLifeObserver.onFront()", -1);
            }

            // 切换到了后台
            @Override
            public void onBackground(Activity activity) {
                // 当前时间
                PrivilegeApiMonitor.this.mLastBackgroundTime = System.currentTimeMillis();
                // Likewise the background stamp is set first, so the event reports a background
                // duration near zero.
                Util.setLog("PrivilegeApiMonitor", "切换到后台");
                // 调用监控
                PrivilegeApiMonitor.getInstance().noteEvent("ActivityLifeObserver.onBackground()", -1);
            }
        });
    }
}
