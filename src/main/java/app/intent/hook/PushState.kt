package app.intent.hook

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import banner.handler.BannerActions
import push.request.PushRequest
import app.push.notice.handleNoticeCoroutine
import app.push.ConfigHolder
import app.push.PushEngine
import app.push.badge.QuaviNexCache
import app.slide.preview.ActivityStack
import j.g.a.g.ws.WsMsgListener
import j.g.a.g.ws.WsServiceType
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.ss.android.common.applog.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared state of the push feature:
 *
 * - [currentBubbleId] — ID of the last bubble shown by the periodic refresh.
 * - [quaviNexEnabled] — checked by [QuaviNexToggleAction] before registering
 *   [messageListener].
 * - [mainHandler] / [localRefreshRunnable] — a 30-second periodic bubble refresh.
 * - [messageListener] — WS listener for NOTICE service messages.
 * - [initQuaviNexState] — reports device identifiers and resets the desktop
 *   red-badge settings; called by [PushInitializer].
 */
object PushState {

    /**
     * Tracks the most recently displayed bubble ID to avoid re-showing unchanged bubbles.
     */
    var currentBubbleId: String = ""

    /**
     * Whether [QuaviNexToggleAction] registers [messageListener] when switched on.
     */
    var quaviNexEnabled = true

    /**
     * Main-thread handler for scheduling local refresh tasks.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Periodic local refresh task that:
     *  1. Returns if the activity stack is empty
     *  2. Returns unless the top activity is an [AppCompatActivity]
     *  3. In that activity's lifecycle scope, returns unless the user is logged in
     *  4. Fetches the latest bubble via [PushRequest]
     *  5. On the main thread, shows the bubble if its ID differs from the last one
     *  6. Reschedules itself after 30 seconds
     */
    val localRefreshRunnable: Runnable = object : Runnable {
        override fun run() {
            // Each early return below skips the reschedule at the end. The loop then stops until
            // onActivityStarted posts it again.
            val activities = ActivityStack.getActivityStack()
            if (activities.isEmpty()) return
            val topActivity = ActivityStack.getTopActivity()
            if (topActivity !is AppCompatActivity) return

            // Tied to the top activity's lifecycle, so the fetch is cancelled if that activity is
            // destroyed.
            topActivity.lifecycleScope.launch {
                val loginService = PluginManager.getApi(LoginService::class.java)
                if (!loginService.isLogin()) return@launch
                val bannerBubble = PushRequest.fetchBubble()
                withContext(Dispatchers.Main) {
                    if (bannerBubble != null) {
                        bannerBubble.parseData()
                        val bubbleId = bannerBubble.bubbleId
                        // Shows a bubble only when its ID changed, then records it, so the same
                        // bubble is not shown on every 30 s tick.
                        if (!currentBubbleId.contentEquals(bubbleId)) {
                            BannerActions.handleBannerClick(bannerBubble)
                            currentBubbleId = bubbleId
                        }
                    }
                }
            }

            // Posted right after launching, without waiting for the fetch to finish.
            mainHandler.postDelayed(this, 30000L)
        }
    }

    /**
     * WS message listener for NOTICE service messages.
     *
     * Method 2: fetches the latest bubble and shows it via
     * [BannerActions.handleBannerClick] on the main thread.
     *
     * Method 3: launches [HandleNoticeCoroutine] for the message.
     */
    val messageListener = object : WsMsgListener {
        // Null messages and other services or methods are ignored. Methods 2 and 3 are handled
        // independently.
        override fun onMessage(message: WsChannelMsg?) {
            val scope = GlobalScope
            if (message != null &&
                message.service == WsServiceType.NOTICE.serviceId() &&
                message.method == 2
            ) {
                scope.launch {
                    // Unlike the periodic refresh, this path has no login check and no bubble-ID
                    // dedup, so each message shows the fetched bubble.
                    val bannerBubble = PushRequest.fetchBubble()
                    withContext(Dispatchers.Main) {
                        bannerBubble?.parseData()
                        if (bannerBubble != null) {
                            BannerActions.handleBannerClick(bannerBubble)
                        }
                    }
                }
            }
            if (message != null &&
                message.service == WsServiceType.NOTICE.serviceId() &&
                message.method == 3
            ) {
                scope.launch { handleNoticeCoroutine(message) }
            }
        }
    }

    /**
     * Reports the client udid, device ID and install ID to the push engine,
     * then sets `is_desktop_red_badge_show` to `true` and resets
     * `desktop_red_badge_args` to empty JSON `{}`.
     */
    fun initQuaviNexState() {
        val serverDeviceId: String? = AppUtil.getServerDeviceId()
        val installId: String? = AppUtil.getInstallId()
        val clientUdid = AppLog.getClientId()
        // Throws ClassCastException if ConfigHolder.analytics is not a PushEngine.
        val analytics = ConfigHolder.analytics as PushEngine
        // Values may be null when the identifiers are not yet available. They are passed through
        // as-is.
        val params = HashMap<String, String?>()
        params["clientudid"] = clientUdid
        params["device_id"] = serverDeviceId
        params["install_id"] = installId
        if (!TextUtils.isEmpty(null)) {
            params["alias"] = null
        }
        analytics.reportSsids(params, false)
        val showEditor = QuaviNexCache.getInstance(CommonUtils.getAppContext()).settings.edit()
        showEditor.values["is_desktop_red_badge_show"] = true
        showEditor.apply()
        // Each key is written through its own editor and apply() call.
        val argsEditor = QuaviNexCache.getInstance(CommonUtils.getAppContext()).settings.edit()
        argsEditor.values["desktop_red_badge_args"] = "{}"
        argsEditor.apply()
    }
}
