/*
 * Builds an APM start configuration and hands it to the APM delegate unless a start already
 * happened. initApm fills a JSON header with aid, channel, version values and device id, enables
 * network, memory, fps, crash and launch monitoring, and adds the cloud monitor widget depending
 * on the process. It also supplies log printing and common parameters. It throws if aid is empty
 * or if the delegate's OooO0o flag is false. Otherwise, while OooO0oO is false, it reschedules the
 * async event manager's timers, stores the config on the delegate and posts an ApmStartTask.
 * sessionId is written by AppLogSessionListener and read back through getSessionId.
 */
package app.apm.init

import android.text.TextUtils
import j.g.monitor.Apm
import j.g.monitor.ApmConfig
import j.g.monitor.ApmInitTask
import app.apm.sdk.config.ApmStartConfig
import app.log.LogPrinter
import app.params.CommonParams
import app.apm.bridge.ApmStartTask
import app.apm.sdk.thread.ApmExecutor
import app.thread.AsyncEventManager
import app.log.exception.NameValuePair
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import app.info.ChannelUtil
import app.net.intercept.NetInterceptor
import cloud.monitor.CloudMonitorWidget
import com.bytedance.apm.impl.DefaultMelveRenImpl
import com.bytedance.apm.internal.ApmDelegate
import com.bytedance.services.apm.api.IWidget
import com.ss.android.agilelogger.ALog
import com.ss.android.common.applog.AppLog
import org.json.JSONException

object ApmLauncher {
    /**
     * This stays null until AppLogSessionListener stores a session, and getSessionId returns it as
     * is, so APM can receive null.
     */
    var sessionId: String? = null

    /**
     * 启动
     */
    fun initApm(){
        val builder = ApmStartConfig.Builder()
        // Each header put has its own try, so a JSONException on one key skips only that key and
        // the rest are still added.
        try {
            builder.header.put("aid", 6858)
        } catch (e: JSONException) {
        }
        try {

            val channel = ChannelUtil.getChannel()
            builder.header.put("channel", channel)
        } catch (e: JSONException) {
        }
        try {
            builder.header.put("app_version", "1.3.0")
        } catch (e: JSONException) {
        }
        try {
            builder.header.put("update_version_code", "13000")
        } catch (e: JSONException) {
        }
        try {
            builder.header.put("device_id", AppUtil.serverDeviceId)
        } catch (e: JSONException) {
        }

        builder.melveRen = DefaultMelveRenImpl()
        builder.networkEnabled = true

        val cloudMonitorWidget: IWidget = CloudMonitorWidget()
        // The widget is added in the main process, or in any process when it is not limited to the
        // main one.
        if (ApmConfig.isMainProcess() || !cloudMonitorWidget.isOnlyMainProcess()) {
            builder.widgets.add(cloudMonitorWidget)
        }
        builder.memoryEnabled = true
        builder.fpsEnabled = true
        builder.crashEnabled = true
        builder.launchEnabled = true

        //APM日常日志打印
        builder.logPrinter = object :LogPrinter{
            override fun e(tag: String, msg: String) {
                ALog.e(tag,msg)
            }

            override fun i(tag: String, msg: String) {
                ALog.i(tag,msg)
            }
        }
        //APM通用参数
        builder.commonParams = object :CommonParams{
            override fun getServerTime(): Long {
                // Returns the current time in milliseconds.
                var time = 0L
                try {
                    time = System.currentTimeMillis()
                } catch (e: NumberFormatException) {
                    //DISCARDED
                }
                return time
            }

            // Collects NetInterceptor's common params and drops any entry whose key or value is
            // empty; for example {a=1, b=} yields {a=1}.
            override fun getCommonParams(): MutableMap<String,String> {
                val linkedHashMap = LinkedHashMap<String, String>()
                val list: MutableList<NameValuePair> = ArrayList()

                val commonParams: MutableMap<String, String> = HashMap()

                NetInterceptor.addCommonParams(linkedHashMap, true)
                for ((key, value) in linkedHashMap) {
                    if (CommonUtils.isEmptyString(key) || CommonUtils.isEmptyString(value)) {
                        continue
                    }
                    list.add(NameValuePair(key, value))
                }

                for (nvp in list) {
                    val name = nvp.name
                    val value = nvp.value
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        commonParams[name] = value
                    }
                }
                return commonParams
            }

            override fun getSessionId(): String? {
                return this@ApmLauncher.sessionId
            }
        }

        // 校验配置并启动APM
        val apm = Apm.Holder.INSTANCE
        // aid is stored as a number, so optString returns its text form; it is empty only if the
        // key is missing.
        if (TextUtils.isEmpty(builder.header.optString("aid"))) {
            throw IllegalArgumentException("aid must not be empty")
        }
        TextUtils.isEmpty(builder.header.optString("app_version"))
        TextUtils.isEmpty(builder.header.optString("update_version_code"))
        TextUtils.isEmpty(builder.header.optString("device_id"))
        val startConfig = ApmStartConfig(builder)
        val delegate = ApmDelegate.f_2.OooO00o
        // OooO0o must already be true, meaning init() has to run on the APM instance before this
        // start path.
        if (!delegate.OooO0o) {
            throw IllegalArgumentException("You must call Apm.getInstance().init() on Application.onCreate from version 5.x.x, pls call init() before start(). If you have any questions, pls lark jdoe.dev")
        }
        // OooO0oO is set true inside this block before the start task is posted, so later calls
        // skip the block.
        if (!delegate.OooO0oO) {
            val eventManager = AsyncEventManager.Holder.INSTANCE
            eventManager.enabled = true
            // Each timer is rescheduled only when its listener list is non-empty; it is removed
            // first and then scheduled with a 30000 delay.
            if (!eventManager.listeners.isEmpty()) {
                eventManager.removeTask(eventManager.timerRunnable)
                eventManager.scheduler(eventManager.timerRunnable, 30000L)
            }
            if (!eventManager.controlledListeners.isEmpty()) {
                eventManager.removeTask(eventManager.controlledTimerRunnable)
                eventManager.scheduler(eventManager.controlledTimerRunnable, 30000L)
            }
            delegate.OooO0oO = true
            delegate.OooO0O0 = startConfig
            eventManager.post(ApmStartTask(delegate))
        }
        // This submission sits outside the start guard, so it happens on every call while
        // initTaskEnabled is set.
        if (ApmConfig.initTaskEnabled) {
            ApmExecutor.getInstance().executor.submit(ApmInitTask(apm))
        }
    }
}
