package com.bytedance.bdauditsdkmonitor;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import com.bytedance.bdauditsdkbase.Util;

import java.util.concurrent.Executor;

import app.audit.background.PrivilegeEventReporter;
import platform.executor.IoExecutor;

/**
 * Watches the app-ops the app notes (Android 11 and later): each one becomes a privilege event
 * with its op code, named after the kind of note and the op.
 */
public class AppopsMonitor {

    public static class Holder {
        public static final AppopsMonitor INSTANCE = new AppopsMonitor();
    }

    public volatile boolean started;

    /** Sets the app-op callback of the process; only the first call does anything. */
    public synchronized void start(Context context) {
        if (started || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return;
        }
        Executor executor = IoExecutor.getExecutor();
        appOpsManager.setOnOpNotedCallback(executor, new AppopsMonitorCallback(this));
        started = true;
    }

    public void note(int opcode, String eventName, String message) {
        PrivilegeEventReporter.Holder.INSTANCE.notePrivilegeEvent(opcode, eventName, message);
    }

    public void log(String message) {
        Util.logOnLocalTest("AppopsMonitor", message);
    }

    public void ensureNotReach(Throwable throwable) {
        Util.reportException(throwable);
    }
}
