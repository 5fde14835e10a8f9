/*
 * Shows and hides a danmaku overlay on the video player and feeds it incoming room messages.
 * showDanmaku makes the container visible and launches a lifecycle-bound coroutine that collects
 * the session's message flow, turns each new message into a DanmakuItem and adds it, under a lock,
 * to the view's OooOOO list. hideDanmaku cancels that coroutine. Button clicks and ban changes
 * from the room info flow both drive these two methods, sharing the danmakuEnabled, danmakuBanned
 * and pendingShow flags.
 */
package app.room.media.video.danmaku

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.danmaku.DanmakuItem
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import app.ui.binding2.VideoPlayerBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DanmakuPresenter(
    private val activity: PiRoomActivity, private val roomPresenter: RoomPresenter,
    val binding: VideoPlayerBinding,
) : View.OnClickListener {
    fun hideDanmaku() {
        if (binding.danmakuContainer.visibility != View.VISIBLE) return
        binding.danmakuContainer.visibility = View.GONE
        // set the danmaku view's state and redraw it
        binding.danmakuContainer.run {
            OooOOOo = 2
            invalidate()
        }
        danmakuJob?.run {
            // The field is cleared before cancel, so after a hide danmakuJob is null and the next
            // showDanmaku starts a fresh collector.
            danmakuJob = null
            cancel()
        }
    }

    private var danmakuJob: Job? = null

    fun showDanmaku() {
        // Returning when already visible keeps a single collector running; without it a second
        // call would overwrite danmakuJob and leave the first coroutine still collecting.
        if (binding.danmakuContainer.visibility == View.VISIBLE) return
        binding.danmakuContainer.visibility = View.VISIBLE
        // set the danmaku view's state and redraw it
        binding.danmakuContainer.run {
            OooOOOo = 1
            invalidate()
        }
        danmakuJob = activity.lifecycleScope.launch {
            roomPresenter.session.sessionJobCollector.msgFlow.collect {
                // Room info is checked again for every message, so messages that arrive while it
                // is missing, has a nonzero errorCode, or has a visibility status in
                // forbiddenVStatuses are dropped, not queued.
                val roomInfo = roomPresenter.session.roomInfo?.takeIf {
                    it.errorCode == 0 && !roomPresenter.session.enterRoomParam.forbiddenVStatuses
                        .contains(it.metaInfo.visibilityStatus)
                }
                // Messages are also skipped while myMemberType is 1.
                if (roomInfo == null || roomInfo.myMemberType == 1) {
                    return@collect
                }
                // Only messages for which isNewMsg returns true are added, so a repeated msgId
                // adds no second item.
                if (roomPresenter.session.sessionJobCollector.isNewMsg(it.msgId)) {
                    val danmakuView = binding.danmakuContainer
                    // The item is sized from the container's current width, and set(19) is applied
                    // before it is queued.
                    val item = DanmakuItem(activity, it.msg, binding.danmakuContainer.width).apply {
                        set(19)
                    }
                    // the view's pending item list is shared with its drawing code
                    synchronized(danmakuView.OooOOO) {
                        danmakuView.OooOOO.add(item)
                    }
                }
            }
        }
    }

    /**
     * Tracks the room's banDanmaku flag, with nonzero meaning banned; only the room info collector
     * changes it.
     */
    private var danmakuBanned = false
    var danmakuEnabled = true
        private set

    lateinit var btnDanmaku: ImageView

    /** The toggle button, null until it is attached (on the first switch to landscape). */
    var danmakuButton: ImageView?
        get() = if (this::btnDanmaku.isInitialized) btnDanmaku else null
        set(value) {
            if (value != null) btnDanmaku = value
        }

    /** Shows the toggle icon that matches whether danmaku is on. */
    fun refreshButton() = updateToggleIcon()

    /**
     * Reads the lateinit btnDanmaku directly, so it throws if called before the button is
     * assigned; the room info collector checks isInitialized before calling it.
     */
    fun updateToggleIcon() {
        btnDanmaku.setImageResource(
            if (danmakuEnabled) R.drawable.room_media_ic_danmaku_open
            else R.drawable.room_media_ic_danmaku_close
        )
    }

    /**
     * Remembers whether danmaku should come back on once a ban is lifted.
     */
    private var pendingShow = false

    init {
        activity.lifecycleScope.launch {
            roomPresenter.session.roomInfoFlow.collect {
                // Only successful room info whose ban state differs from danmakuBanned gets past
                // this check, so repeated identical updates do nothing and the flag flips once per
                // change.
                if (it.errorCode == 0 && danmakuBanned != (it.metaInfo.banDanmaku != 0)) {
                    danmakuBanned = !danmakuBanned
                    // With no button yet, the state is only recorded: danmakuEnabled becomes false
                    // and pendingShow true, so a later unban with the button attached turns
                    // danmaku on.
                    if (!this@DanmakuPresenter::btnDanmaku.isInitialized) {
                        pendingShow = true
                        danmakuEnabled = false
                        return@collect
                    }
                    if (danmakuBanned) {
                        // Example: a ban arriving while danmaku is on sets pendingShow to true;
                        // when the ban is lifted, danmaku is re-enabled, the icon refreshed and
                        // the overlay shown. If it was off, pendingShow is false and it stays off.
                        pendingShow = danmakuEnabled
                        hideDanmaku()
                        btnDanmaku.isEnabled = false
                    } else {
                        if (pendingShow) {
                            danmakuEnabled = true
                            updateToggleIcon()
                            showDanmaku()
                        }
                        btnDanmaku.isEnabled = true
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_danmaku -> {
                // Clicks are ignored while banned, leaving danmakuEnabled unchanged.
                if (danmakuBanned) return
                danmakuEnabled = !danmakuEnabled
                updateToggleIcon()
                if (danmakuEnabled) {
                    showDanmaku()
                } else {
                    hideDanmaku()
                }
            }
        }
    }
}
