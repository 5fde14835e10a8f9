/*
 * Watches a room session for the room's info, then listens for the room's IM conversation being
 * updated and for room bans, and ends the room page through finishHandler. Each handler registers
 * its conversation listener, ban observer and login listener once, on the first real room info;
 * release undoes the first two. Ban prompts go through companion state shared by every handler.
 * checkKickOut either shows a non-cancelable dialog on the top activity or, while a room page is
 * on top, registers activity callbacks and starts a reset job.
 */
package com.bytedance.android.pi.room.room

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.room.model.RoomInfo
import app.slide.preview.ActivityStack
import app.hybrid.monitor.util.CommonUtils
import app.account.login.LoginService
import app.pi.util.MainHandlerHolder
import app.im.RoomService
import app.im.listener.ConversationListener
import app.room.intro.KickOutConversationListener
import app.room.intro.KickOutRunnable
import app.room.intro.LoginStateHandler
import app.room.intro.observeRoomBan
import app.room.intro.ResetBanFlagClick
import app.room.intro.RoomBanActivityCallbacks
import app.room.intro.resetRoomBan
import app.room.data.RoomPage
import app.room.data.RoomSessionManager.RoomSession
import app.core.locator.PluginManager
import app.ui.dialog2.TipsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class KickOutHandler(
    val session: RoomSession,
    val finishHandler: () -> Unit
) : DefaultLifecycleObserver {

    companion object {
        /**
         * Shared by all handlers; while it is non-null, a wait for room pages is registered and
         * further checkKickOut calls return at once.
         */
        var activityCallbacks: Application.ActivityLifecycleCallbacks? = null
        /**
         * Set once the ban dialog is shown; while it is true, both checkKickOut and showBanDialog
         * return at once.
         */
        var dialogShown = false
        var monitorJob: Job? = null

        fun checkKickOut() {
            if (dialogShown) {
                return
            }
            if (activityCallbacks != null) {
                return
            }
            // Nothing is shown or registered while the app is in the background.
            if (ActivityStack.inBackground) {
                return
            }
            ActivityStack.getTopActivity()
                .let {
                    if (it is RoomPage) {
                        // room pages are still on top: wait for them to go away before showing the dialog
                        val callbacks = RoomBanActivityCallbacks().apply {
                            activityCallbacks = this
                        }

                        CommonUtils.application.registerActivityLifecycleCallbacks(callbacks)

                        // Any earlier reset job is cancelled, so only one runs at a time.
                        monitorJob?.cancel()
                        monitorJob = GlobalScope.launch(Dispatchers.Main) {
                            KickOutHandler.resetRoomBan()
                        }

                        return
                    }

                    showBanDialog(it)
                }
        }

        fun showBanDialog(activity: Activity) {
            if (dialogShown) {
                return
            }

            TipsDialog.Builder(activity)
                .setTitle(activity.getString(R.string.room_main_msg_room_ban))
                .setMessage(activity.getString(R.string.room_main_btn_activity_audit_confirm))
                .apply {
                    // Back presses do not cancel the dialog and no close button is shown; confirm
                    // is handled by ResetBanFlagClick.
                    backCancelable = false
                    showCloseButton = false
                    confirmListener = ResetBanFlagClick
                }
                .build()
                .show()

            dialogShown = true
        }
    }

    /**
     * Runs at construction. Because Dispatchers.Main dispatches, the collector body starts after
     * the property initializers below have set their defaults.
     */
    val initJob = let {
        session.coroutineScope.launch(Dispatchers.Main) {
            session.roomInfoFlow
                .collectLatest { info ->
                    // the placeholder instance means the room is not loaded yet
                    if (info === RoomInfo.DEFAULT) {
                        return@collectLatest
                    }

                    roomInfo = info
                    // Stops this collector once the posted runnable runs: the handler needs only
                    // the first real room info (its IM id). Updates that arrive before it runs
                    // only refresh roomInfo.
                    MainHandlerHolder.mainHandler.post(KickOutRunnable(this@KickOutHandler))

                    // Everything below runs once per handler, on the first non-placeholder info;
                    // later infos only update roomInfo and post another runnable.
                    if (initialized) {
                        return@collectLatest
                    }
                    initialized = true

                    PluginManager.getApi(RoomService::class.java).getRoomOwner().addListener(
                        KickOutConversationListener(this@KickOutHandler).also { listener = it }
                    )
                    roomInfoJob = session.coroutineScope.launch(Dispatchers.Main) {
                        this@KickOutHandler.observeRoomBan()
                    }
                    // An existing login callback is reused instead of creating a second one.
                    val callback = booleanCallback
                        ?: LoginStateHandler(this@KickOutHandler).also { booleanCallback = it }
                    PluginManager.getApi(LoginService::class.java).setLoginStateListener(callback)
                }
        }
    }

    var initialized = false
    var listener: ConversationListener? = null
    var roomInfoJob: Job? = null
    var booleanCallback: ((Boolean) -> Unit)? = null

    /**
     * Assigned before the conversation listener is registered, so onConversationUpdate calls
     * arriving through that listener find it set.
     */
    lateinit var roomInfo: RoomInfo

    /**
     * Each field is copied and cleared before its cleanup, so a second release skips the job and
     * the listener. The login callback is kept, however, and handed to checkLoginStatus on every
     * call.
     */
    fun release() {
        if (roomInfoJob != null) {
            val job = roomInfoJob
            roomInfoJob = null
            job?.cancel()
        }

        if (listener != null) {
            val listener = listener
            this.listener = null
            listener?.let { PluginManager.getApi(RoomService::class.java).getRoomOwner().removeListener(it) }
        }

        if (booleanCallback != null) {
            val callback = booleanCallback
            PluginManager.getApi(LoginService::class.java).checkLoginStatus(callback)
        }
    }

    fun onConversationUpdate(conversation: PiConversation) {
        // Only updates for this room's own IM conversation end the room. isExitDirect is set
        // first, so it is already true when finishHandler runs.
        if (conversation.conversationShortId == roomInfo.imRoomId) {
            session.isExitDirect = true
            finishHandler()
        }
    }
}
