/*
 * Drives a TextView that offers a friend request for a group or shows one as pending, and launches
 * BtnApplyFriendShowsJob while the offer is visible. setState picks the look, and for states -1
 * and 0 it calls sendFriendRequest. The lifecycle callbacks let that job run only while the
 * activity is resumed, and allow it once more after each pause. A click sends the apply request
 * through MainApi. The job and the click share one messageId, which is made lazily.
 */
package com.bytedance.android.pi.room.util

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import party.api.MainApi
import party.api.randomAlphanumeric
import app.room.data.RoomSessionManager
import app.room.events2.BtnApplyFriendShowsJob
import app.room.events2.RoomEvents
import app.core.locator.PluginManager.safeGet
import com.bytedance.android.pi.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class ApplyFriendButton(
    private val activity: FragmentActivity,
    private val page: String,
    private val btn: TextView,
    private val groupId: Long
) : View.OnClickListener, DefaultLifecycleObserver {

    /** The button this controls. */
    val button: TextView
        get() = btn

    /**
     * Stops sendFriendRequest from running twice. It is cleared by onPause and by setState with
     * any state other than -1 or 0.
     */
    private var requestSent = false
    /**
     * Made on first use by either sendFriendRequest or onClick and then kept, so the job and the
     * apply request carry the same id.
     */
    private var messageId: String? = null
    /**
     * True only between onResume and onPause, and sendFriendRequest returns early while it is
     * false.
     */
    private var attached = false
    /**
     * Stays -1 until setState is called, so an onResume before that launches nothing.
     */
    private var state = -1

    init {
        btn.setOnClickListener(this)
        // If the activity is already resumed, the lifecycle delivers onResume to the new observer
        // right away.
        activity.lifecycle.addObserver(this)
    }

    // -1 or 0 offers the request, 1 shows it as pending, anything else hides the button
    fun setState(state: Int) {
        this.state = state
        when (state) {
            -1, 0 -> {
                btn.isVisible = true
                btn.setText(R.string.room_detail_btn_add_as_friend)
                btn.isSelected = true
                sendFriendRequest()
            }
            1 -> {
                requestSent = false
                btn.isVisible = true
                btn.isSelected = false
                btn.setText(R.string.room_btn_join_group_applying)
            }
            else -> {
                requestSent = false
                btn.isVisible = false
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        attached = true
        // Only state 0 is replayed here; for -1 the job waits for the next setState call.
        when(state) {
            0 -> {
                sendFriendRequest()
            }
            else -> {
            }
        }
    }

    private fun sendFriendRequest() {
        if (!attached) {
            return
        }
        val session = RoomSessionManager.currentSession
        // Requires both a current session and its roomInfo before anything is marked as sent.
        session?.roomInfo ?: return
        if (requestSent) {
            return
        }
        // Set before launching, so repeated setState(0) calls within one resumed period start only
        // one job.
        requestSent = true
        val page = page
        val groupId = groupId
        val messageId = messageId ?: randomAlphanumeric().also {
            messageId = it
        }
        // The session is read again here; if it is null now, requestSent stays true and no job
        // runs until the next reset.
        RoomSessionManager.currentSession?.let {
            // GlobalScope is not tied to the activity, so the job keeps running after the activity
            // is destroyed.
            GlobalScope.launch {
                BtnApplyFriendShowsJob(it, page, groupId, messageId).execute()
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        attached = false
        // Clearing this lets the next onResume with state 0 launch the job again.
        requestSent = false
    }

    override fun onClick(v: View?) {
        activity.lifecycleScope.launch {
            // Without current room info, the event params fall back to an empty JSONObject.
            val roomEvent = RoomSessionManager.currentRoomInfo?.run {
                RoomEvents.toEventJson(this, true)
            } ?: JSONObject()
            val requestExtra = JSONObject()
            // Reuses the id that the show job already created, if there is one, so both carry the
            // same id.
            requestExtra.put(
                "pi_friend_request_message_id",
                (messageId ?: randomAlphanumeric().also {
                    messageId = it
                })
            )
            safeGet(MainApi::class.java)
                .applyFriend(
                    activity,
                    groupId,
                    enterFrom = page,
                    extra = requestExtra.toString(),
                    sourceType = 0,
                    sceneType = 1,
                    eventParams = roomEvent
                )
        }
    }
}
