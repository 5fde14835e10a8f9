/*
 * Sets up the Turing verification SDK and routes server verification decisions through it. init
 * starts it at once when the private-API config is enabled and a server device id exists;
 * otherwise it waits for session start. initTuring builds a VerifyConfig from the app identifiers,
 * then, under a lock on the VerifyManager singleton, starts the thread hub and services once.
 * onResult runs verification over the top activity, and TuringCallback either replays the waiting
 * request job or resets and retries it.
 */
package app.turing

import android.content.Context
import android.text.TextUtils
import app.auth.platform.AuthPlatform
import app.auth.platform.BaseAuthPlatform
import app.slide.preview.ActivityStack
import app.analytics.ConfigListenerHolder
import app.analytics.SessionListenerHub
import app.download.PrivateApiManager
import app.info.AppUtil
import app.info.ChannelUtil
import com.bytedance.android.pi.log.PiLog
import app.network.util.NetworkUtils
import account.api.job.ResponseWrapper
import login.flow.request.ApiState
import app.verify.dialog.ConfigInitTask
import com.bytedance.turing.ThreadHub
import app.verify.dialog.VerifyCallback
import app.verify.dialog.VerifyConfig
import app.verify.dialog.VerifyManager
import app.ui.host.Hub
import com.bytedance.turing.model.request.VerifyRequest
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.Objects

internal class TuringInitializer : BaseAuthPlatform() {
  
  override fun init(context: Context): Boolean {
    val disabled = !PrivateApiManager.config.enabled
    // Either condition defers the setup: a disabled config or an empty server device id registers
    // a session listener that later calls initTuring with the same context. init returns true even
    // when nothing has started yet.
    if (disabled || TextUtils.isEmpty(AppUtil.getServerDeviceId())) {
      // wait for the session before initializing
      ConfigListenerHolder.addConfigListener(object : SessionListenerHub.SessionListener {
        override fun onSessionStart() {
          initTuring(context)
        }
      })
    } else {
      initTuring(context)
    }
    return true
  }
  
  /**
   * May run more than once, from init or from the session listener. The config is rebuilt on each
   * call, but the initialized flag checked under the lock makes every call after the first return
   * before changing the manager.
   */
  fun initTuring(context: Context) {
    val deviceId = AppUtil.getServerDeviceId()
    val installId = AppUtil.getInstallId()
    PiLog.i("BdTuringImpl", "BdTuringImpl.init, did = $deviceId, iid = $installId")
    val builder = VerifyConfig.VerifyConfigBuilder().apply {
      appId = "YOUR_APP_ID"
      appName = "pi"
      versionName = "13000"
      language = Locale.getDefault().language
      channel = ChannelUtil.getChannel()
      this.installId = installId
      this.deviceId = deviceId
      provider = AccountProvider
      httpClient = TuringNetworkClient(context)
      applicationContext = context
    }
    val turingConfig = VerifyConfig(builder, null)
    val manager = VerifyManager.VerifyManagerHolder.instance
    val threadHub = ThreadHub.Holder.instance
    // Locking on the manager instance stops two callers from configuring it at the same time. The
    // second caller then sees initialized set and returns.
    synchronized(manager) {
      if (manager.initialized) {
        return
      }
      val startTime = System.currentTimeMillis()
      manager.config = turingConfig
      manager.checkConfig(turingConfig)
      threadHub.start()
      // The config task runs on the thread hub's handler after start. If the handler is null, the
      // null-checked post skips the task.
      threadHub.handler?.post(ConfigInitTask(manager, turingConfig))
      manager.initServices()
      val hub = Hub.getInstance()
      Objects.requireNonNull(manager.config)
      hub.bridge = null
      // This flag is set only after the services are initialized, so an exception thrown earlier
      // leaves it false and a later call can try again.
      manager.initialized = true
      // Only the time spent inside the lock is measured. It is sent as a turing_verify_sdk event
      // with key init; a JSON failure is printed and initialization stays complete.
      val duration = System.currentTimeMillis() - startTime
      val params = JSONObject()
      try {
        params.put("duration", duration)
        params.put("key", "init")
        NetworkUtils.sendTuringEvent("turing_verify_sdk", params)
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }
  }
  
  override fun onResult(status: Int, decisionConf: String, wrapper: AuthPlatform.AuthCallback?) {
    val activity = ActivityStack.getTopActivity()
    // decisionConf is turned into a VerifyRequest, and verification runs over whatever activity is
    // currently on top, with the outcome routed back through TuringCallback.
    val decision = VerifyRequest(decisionConf)
    VerifyManager.VerifyManagerHolder.instance.verify(activity, decision, TuringCallback(wrapper))
  }
  
  class TuringCallback(val callback: AuthPlatform.AuthCallback?) : VerifyCallback {
    override fun onSuccess(status: Int, result: JSONObject?) {
      if (callback != null) {
        // The callback must be a ResponseWrapper, or this cast throws. On success its job is
        // replayed with the response that triggered verification.
        val wrapper = callback as ResponseWrapper
        wrapper.job.request(wrapper.response)
      }
    }
    
    override fun onFailure(code: Int, result: JSONObject?) {
      if (callback != null) {
        // reset the request state and run the job again
        val job = (callback as ResponseWrapper).job
        // A fresh ApiState over the same request replaces the old state before the retry, so the
        // new attempt does not carry over the earlier attempt's state.
        job.requestState = ApiState(job.requestState.request)
        job.retry()
      }
    }
    
  }
}
