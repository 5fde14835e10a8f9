/*
 * Base Application that publishes itself as a process-wide static instance as soon as its base
 * context is attached, and leaves the app identity and A/B getters to subclasses. Its
 * startActivity forces a new task and sends each launch through a static hook. That hook reports
 * the intent and may block a market jump; otherwise it falls back to the real
 * Application.startActivity.
 */
package com.ss.android.common.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import app.host.core.common.AppInfo2;

public abstract class AbsApplication extends Application implements AppInfo2,
                                                                    AppCommonContext {
    public static AbsApplication sApp;

    public AbsApplication() {
        super();
    }

    public void setBigModeEnable(boolean enable) {
    }

    @Override
    public void attachBaseContext(Context context) {
        // Set before super so that getAppContext and getInst return this instance from the
        // earliest lifecycle point; both return null if called before this runs.
        sApp = this;
        super.attachBaseContext(context);
    }

    @Keep
    public static Context getAppContext() {
        return sApp;
    }

    @Keep
    public static AbsApplication getInst() {
        return sApp;
    }

    @Override
    public abstract String getAbClient();

    @Override
    public abstract String getAbFeature();

    @Override
    public abstract long getAbFlag();

    @Override
    public abstract String getAbGroup();

    @Override
    public abstract String getAbVersion();

    @Override
    public Context getApplicationContext() {
        // Returns the application itself instead of asking the base context for its application
        // context.
        return this;
    }

    @Override
    public abstract Context getContext();

    @Override
    public abstract int getAid();

    @Override
    public abstract String getAppName();

    @Override
    public abstract String getChannel();

    @Override
    public abstract String getDeviceId_2();

    @Override
    public abstract String getFeedbackAppKey();

    @Override
    public abstract String getManifestVersion();

    @Override
    public abstract int getManifestVersionCode();

    @Override
    public abstract String getStringAppName();

    @Override
    public abstract String getTweakedChannel();

    @Override
    public abstract int getUpdateVersionCode();

    @Override
    public abstract String getVersion();

    @Override
    public abstract int getVersionCode();

    public void delayInitAfterAgreement() {
    }

    @Override
    public void startActivity(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context and rejects the launch without it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android_app_Application_startActivity_knot
                (com.bytedance.knot.base.Context.createInstance(this, this,
                                                                "com/ss/android/common/app/AbsApplication",
                                                                "startActivity", ""), intent);
    }

    /**
     * Each intent is reported first. If interceptMarketJump returns true, a toast is shown and no
     * activity is started; otherwise the target object, the application built into the context by
     * startActivity, performs the real launch.
     */
    public static void android_app_Application_startActivity_knot
            (com.bytedance.knot.base.Context context, Intent intent) {
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        if (InstallApkEventMonitor.interceptMarketJump(intent)) {
            Util.showToast("无法下载，前往应用商店下载");
        } else {
            ((AbsApplication) context.targetObject)
                    .android_app_Application_startActivity_super_invoke_knot(intent);
        }
        return;
    }

    /**
     * A static method cannot call super, so this instance method exposes Application.startActivity
     * to the hook above.
     */
    public void android_app_Application_startActivity_super_invoke_knot
            (Intent intent) {
        super.startActivity(intent);
        return;
    }
}
