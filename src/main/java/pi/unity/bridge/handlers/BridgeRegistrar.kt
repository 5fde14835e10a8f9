/*
 * Registers named request handlers on UnityBridge that answer the Unity side: start-up parameters,
 * native settings, logging, event tracking, exception reports and toasts. Each handler takes the
 * request string and returns a BridgeResponse with an HTTP-like status, usually 400 when the input
 * cannot be parsed. unityInitSuccess is the pivot: it marks the bridge ready and forwards calls
 * queued on it before then. It then sets initialized on the main thread and runs pendingCallbacks.
 * account supplies uid and token to getInitParams, and registerHandlers defaults it to the live
 * signed-in account.
 */
package pi.unity.bridge.handlers

import android.os.Looper
import android.os.SystemClock
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import app.info.ChannelUtil
import app.pi.util.MainHandlerHolder
import app.ui.room.ToastUtils
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.settings.strategy.PiUnityCommonConfig
import com.bytedance.android.pi.settings.strategy.PiUnityResourceVersion
import com.bytedance.crash.Npth
import com.bytedance.crash.nativecrash.NativeImpl
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import com.bytedance.unbridge.UNBridge
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import settings.core.ServiceLocator

object BridgeRegistrar {
    /**
     * Source of uid and token for getInitParams; registerHandlers keeps any value already assigned
     * and only falls back to SignedInAccount when this is null.
     */
    var account: BridgeInfo? = null

    /**
     * Work waiting for start-up; unityInitSuccess runs each entry once on the main thread and then
     * sets this to null.
     */
    var pendingCallbacks: MutableList<() -> Unit>? = null
    /**
     * Set true on the main thread by unityInitSuccess just before pendingCallbacks are drained.
     */
    var initialized = false

    /** The account as the account module holds it at each read (Unity's uid and session token). */
    private object SignedInAccount : BridgeInfo {
        override val name = "account"
        override val time: Long
            get() = System.currentTimeMillis()
        /**
         * Read through the login service on every access, so getInitParams sends whichever user is
         * signed in when Unity asks, not at registration.
         */
        override val uid: Long
            get() = PluginManager.getApi(LoginService::class.java).userId
        override val token: String?
            get() = PluginManager.getApi(LoginService::class.java).accessToken
    }

    fun registerHandlers() {
        if (account == null) account = SignedInAccount
        PiLog.i("Unity@Pi", "UnityCommonApi.init: , UnityVersion = 1219")

        PiLog.i("Unity@Pi", "UnityCommonApi.initUnityInitialization: ")
        // Start point for load_time: registered at 1000 ms and succeeding at 4500 ms reports 3500.
        val startAt = System.currentTimeMillis()
        val bridge = UnityBridge

        bridge.registerHandler("getInitParams") {
            val info = account!!
            JSONObject().apply {
                put("uid", info.uid)
                // org.json drops a key whose value is null, so a null token leaves token out of
                // the payload.
                put("token", info.token)
                put("inHouse", false)
                put("avatarPreview", false)
                put("did", AppUtil.getServerDeviceId() ?: "")
                put("channel", ChannelUtil.getChannel())
                put("env", "prod")
            }
                .toString()
                .let { BridgeResponse(200, it) }
        }
        bridge.registerHandler("unityInitSuccess") {
            PiLog.i("Unity@Pi", "UnityCommonApi.initUnityInitialization: unityInitSuccess")
            val loadTime = System.currentTimeMillis() - startAt
            JSONObject().apply {
                try {
                    put("success", 1)
                    put("load_time", loadTime)
                    val inHouse = 0
                    put("in_house", inHouse)
                    put("avatar_preview", 0)
                } catch (e: Exception) {
                    // 容错处理，防止后续流程终止
                }
                AppLogNewUtils.onEventV3("unity_init", this)
            }
            PiLog.i("Unity@Pi", "Unity@Pi.onUnityInitialized: ")
            // Setting ready and taking the queue under one lock on bridge hands the list out
            // exactly once; a repeated unityInitSuccess finds null and forwards nothing.
            val pendingCalls = synchronized(bridge) {
                bridge.ready = true
                bridge.pendingCalls.also { bridge.pendingCalls = null }
            }
            // Forward the calls queued while Unity was not ready yet
            pendingCalls?.forEach { pendingCall ->
                val (method, param, callback) = pendingCall
                // Each queued call is wrapped as {"method":…,"param":…} and sent as the data
                // argument, with UnityCallback given the original callback and the uptime at
                // forwarding.
                JSONObject().apply {
                    put("method", method)
                    put("param", param)
                }.toString().let { data ->
                    UNBridge.call(
                        "callUnity",
                        mapOf("data" to data),
                        UnityCallback(
                            callback,
                            SystemClock.uptimeMillis(),
                            method,
                            param
                        )
                    )
                }
            }
            NativeImpl.OooO0Oo()
            // pendingCallbacks and initialized are handled on the main thread; the list is
            // detached before running, so each callback runs once.
            withContext(Dispatchers.Main) {
                initialized = true
                pendingCallbacks?.also { callbacks ->
                    pendingCallbacks = null
                    callbacks.forEach { it() }
                }
            }
            BridgeResponse(200)
        }
        bridge.registerHandler("getNativeSettings") {
            try {
                // The request must be a JSON array of setting names, e.g.
                // ["pi_unity_common_config","x"] yields {"pi_unity_common_config":{…}}; unknown
                // names are skipped, and non-array input gives 400.
                val array = JSONArray(it)
                val obj = JSONObject()
                for (i in 0 until array.length()) {
                    when (array.getString(i)) {
                        "pi_unity_resource_version" -> {
                            // A missing stored value becomes an empty object rather than an error.
                            val json = ServiceLocator.get(PiUnityResourceVersion::class.java)
                                .unityResourceVersion()
                                ?.json
                                ?: "{}"
                            // A stored value that is not valid JSON throws JSONException here,
                            // turning the whole reply into 400.
                            obj.put("pi_unity_resource_version",JSONObject(json))
                        }

                        "pi_unity_common_config" -> {
                            val json = ServiceLocator.get(PiUnityCommonConfig::class.java)
                                .unityCommonConfig()
                                ?.json
                                ?: "{}"
                            obj.put("pi_unity_common_config",JSONObject(json))
                        }
                    }
                }
                BridgeResponse(200, obj.toString())
            } catch (e: JSONException) {
                BridgeResponse(400, "Bad request")
            }
        }
        bridge.registerHandler("logInfo", LogInfoHandler()::invoke)
        bridge.registerHandler("logWarn", LogWarnHandler()::invoke)
        bridge.registerHandler("logError") {
            PiLog.e("UnityCommonApi", it)
            BridgeResponse.SUCCESS
        }
        bridge.registerHandler("eventTrack") {
            try {
                val obj = JSONObject(it)
                // Expects {"event": string, "payload": object}; a missing or wrongly typed key
                // throws and returns 400 with the exception text.
                AppLogNewUtils.onEventV3(
                    obj.getString("event"),
                    obj.getJSONObject("payload")
                )
                BridgeResponse.SUCCESS
            } catch (e: Exception) {
                BridgeResponse(400, e.toString())
            }
        }
        bridge.registerHandler("reportException") {
            try {
                val obj = JSONObject(it)
                // All three fields must be strings; if any is missing, nothing is reported and the
                // reply is 400.
                Npth.reportGameException(
                    obj.getString("name"),
                    obj.getString("reason"),
                    obj.getString("stackTrace"),
                )
                BridgeResponse.SUCCESS
            } catch (e: Exception) {
                BridgeResponse(400, e.toString())
            }
        }
        bridge.registerHandler("switchNativePage") {
            BridgeResponse(501, "Not implemented")
        }
        bridge.registerHandler("showToastMsg") {
            try {
                val msg = JSONObject(it).getString("msg")
                // Toasts must be shown on the main thread, so calls from other threads are posted
                // to the main handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val context = CommonUtils.getAppContext()
                    ToastUtils.showShort(context, msg)
                } else {
                    MainHandlerHolder.mainHandler.post {
                        val context = CommonUtils.getAppContext()
                        ToastUtils.showShort(context, msg)
                    }
                }
                // Returned before a posted toast appears, so 200 only means the message was
                // parsed.
                BridgeResponse(200, "success")
            } catch (e: Exception) {
                PiLog.w("Unity@Pi", "UnityCommonApi.initToast: failed", e)
                BridgeResponse(400, "failed, e = $e")
            }
        }
        bridge.registerHandler("getHttpCommonParams",InitHttpCommonParams()::invoke)
    }
}
