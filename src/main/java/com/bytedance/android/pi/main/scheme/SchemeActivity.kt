/*
 * Receives a deep-link intent and routes it. If no activities are on the stack, it forwards the
 * link's data to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, optionally logs the launch, and
 * finishes. Otherwise it registers a lifecycle watcher with the current activities and hands the
 * intent to DeepLinkManager through the top activity. Both start paths here pass the intent
 * through InstallApkEventMonitor, which reports it and may block it, showing a toast instead.
 */
package com.bytedance.android.pi.main.scheme

import android.content.Intent
import android.os.Bundle
import app.router.ApplicationHolder
import app.ui.base.BaseActivity
import app.deeplink2.ActivityLifecycleWatcher
import app.deeplink2.DeepLinkManager
import app.download.PrivateApiManager
import app.slide.preview.ActivityStack
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.MainActivity
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import java.util.Objects

class SchemeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        PiLog.i("DeepLinkManager", "SchemeActivity.onCreate")

        val activities = ActivityStack.getActivities()
        // With a null or empty activity list there is no screen to hand the link to, so
        // MainActivity is started with the link's data.
        if (activities.isNullOrEmpty()) {
            val intent = Intent(this, MainActivity::class.java)
            intent.data = this.intent.data
            intent.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Market-jump audit before launching the main screen
            val knotContext = Context.createInstance(
                this, this, "com/bytedance/android/pi/main/scheme/SchemeActivity",
                "handleScheme", ""
            )
            InstallApkEventMonitor.report("request_startActivity_knot", intent)
            if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                (knotContext.targetObject as SchemeActivity).startActivity(intent)
            } else {
                Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
            }
            if (PrivateApiManager.isLaunchLogEnabled) {
                val launchLogManager = DeepLinkApi.getLaunchLogManager()
                Objects.requireNonNull(launchLogManager)
                // The label comes from the gd_label query parameter of the forwarded intent's
                // data, falling back to click_browser when the data or the parameter is missing.
                launchLogManager.logLaunch(
                    if (this.intent.data != null) {
                        intent.data?.getQueryParameter("gd_label")
                            ?: "click_browser"
                    } else {
                        "click_browser"
                    }, this.intent.data, "SchemeActivity"
                )
            }
            finish()
        } else {
            ApplicationHolder.application.registerActivityLifecycleCallbacks(
                ActivityLifecycleWatcher(
                    this,
                    activities
                )
            )

            // Only a top activity that is a BaseActivity handles the link; a null top activity or
            // any other type leaves it unhandled here.
            val activity = ActivityStack.getTopActivity()
            (activity as? BaseActivity)?.let {
                DeepLinkManager.handleIntent(it, intent)
            }
        }
        // super.onCreate runs after routing in both branches, including after finish() in the
        // branch with no activities.
        super.onCreate(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        // Clipboard audit hook in place of the super call
        Context.createInstance(
            this, this, "com/bytedance/android/pi/main/scheme/SchemeActivity",
            "onWindowFocusChanged"
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        val knotContext = Context.createInstance(
            this, this, "com/bytedance/android/pi/main/scheme/SchemeActivity",
            "startActivityForResult", ""
        )
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            (knotContext.targetObject as SchemeActivity).superStartActivityForResult(intent, requestCode, options)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
        // Runs whether or not the start was blocked, turning off the transition animation for this
        // call.
        overridePendingTransition(0, 0)
    }

    /**
     * Calls the base startActivityForResult, bypassing the override above so the monitor check is
     * not entered a second time.
     */
    private fun superStartActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }
}
