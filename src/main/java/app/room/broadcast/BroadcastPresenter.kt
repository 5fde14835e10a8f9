/*
 * Shows a room's broadcast as a banner in the video player layout. Room info from the session flow
 * is filtered to successful results, and each valid broadcast is checked against
 * ClosedBroadcastStore before becoming pendingBroadcast. showBroadcastIfNeeded then collects the
 * creator's user info and builds the banner view on first use. Each later emission only rewrites
 * the banner text. The close button sets dismissed, records the broadcast as closed and hides the
 * banner.
 */
package app.room.broadcast

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.ui.binding2.ExpandableTextBinding
import app.ui.binding2.VideoPlayerBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.BroadcastInfo
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BroadcastPresenter(
    val activity: PiRoomActivity,
    val roomPresenter: RoomPresenter,
    val binding: VideoPlayerBinding
) {

    /**
     * Stays null until the first valid user info arrives; until then hideBroadcast changes no
     * view.
     */
    var broadcastBinding: ExpandableTextBinding? = null
    /**
     * Compared with equals, so a re-emitted identical broadcast does not restart the user-info
     * collection.
     */
    var pendingBroadcast: BroadcastInfo? = null
    var roomInfo: RoomInfo? = null
    /**
     * Set only by the close button; once true, showBroadcastIfNeeded returns at once for the rest
     * of this presenter's life.
     */
    var dismissed = false
    private var broadcastJob: Job? = null

    init {
        activity.lifecycleScope.launch {
            roomPresenter.session.roomInfoFlow.collect {
                // Results with a non-zero errorCode are skipped, so the current banner stays as it
                // is.
                if (it.errorCode == 0) {
                    if (it.metaInfo.broadcastInfo.isValid) {
                        roomInfo = it
                        // The store lookup runs in its own coroutine, so the flow collector can
                        // take the next emission without waiting for it.
                        activity.lifecycleScope.launch {
                            val bc = it.metaInfo.broadcastInfo
                            val rid = it.metaInfo.roomId
                            // For example, a room last closed at time 100 hides a broadcast with
                            // time 100 but shows one with time 101.
                            if (!ClosedBroadcastStore.isBroadcastClosed(rid, bc.time)) {
                                if (bc != pendingBroadcast) {
                                    pendingBroadcast = bc
                                    showBroadcastIfNeeded()
                                }
                            }
                        }
                    } else {
                        // Clearing this lets a later valid broadcast pass the equality check, even
                        // if it equals an earlier one.
                        pendingBroadcast = null
                        hideBroadcast()
                    }
                }
            }
        }
    }

    fun hideBroadcast() {
        broadcastBinding?.apply { rootLayout.visibility = View.GONE }
        // The field is cleared before cancel, so a later showBroadcastIfNeeded starts a fresh job.
        broadcastJob?.apply {
            broadcastJob = null
            cancel()
        }
    }

    fun showBroadcastIfNeeded() {
        if (dismissed) return
        val bc = pendingBroadcast ?: return
        // Cancelling the previous collection leaves only one user-info flow updating the banner.
        broadcastJob?.cancel()
        broadcastJob = activity.lifecycleScope.launch {
            RelationManager.getUserInfoFlow(bc.creator).collect { frnd ->
                // The flow gives UserInfo.DEFAULT, which is not valid, for a failed fetch.
                if (!frnd.isValid) return@collect
                // Only the first valid emission inflates and attaches the view; later emissions
                // reuse it.
                if (broadcastBinding == null) {
                    val view = activity.layoutInflater.inflate(
                        R.layout.room_main_broadcast,
                        binding.rootLayout,
                        false
                    )
                    val btnClose = view.findViewById<ImageView>(R.id.btn_close)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + view.resources.getResourceName(R.id.btn_close)
                        )
                    val content = view.findViewById<ExpandableTextView>(R.id.content)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + view.resources.getResourceName(R.id.content)
                        )
                    // The layout root must be a LinearLayout, or this cast throws.
                    broadcastBinding = ExpandableTextBinding(view as LinearLayout, btnClose, content)
                    // 放到指定位置
                    val layoutParams =
                        ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                            .apply {
                                topToBottom = R.id.top_bar_bg
                                val px = CommonUtils.dpToPx(CommonUtils.getAppContext(), 8)
                                marginStart = px
                                marginEnd = px
                                topMargin = px
                            }
                    // Inserting at playerView's index places the banner just before the player in
                    // the child order.
                    binding.rootLayout.addView(
                        broadcastBinding!!.rootLayout,
                        binding.rootLayout.indexOfChild(binding.playerView),
                        layoutParams
                    )

                    // A tap anywhere on the banner expands or collapses the text.
                    broadcastBinding!!.rootLayout.setOnClickListener {
                        broadcastBinding!!.textView.toggle()
                    }

                    broadcastBinding!!.imageView.setOnClickListener {
                        dismissed = true
                        // Records this room and broadcast time, so the store reports it as closed
                        // from now on.
                        ignoreBroadcastJob(roomInfo!!.metaInfo.roomId, pendingBroadcast!!.time)
                        hideBroadcast()
                    }
                    broadcastBinding!!.textView.setExpandContractClickListener(
                        BroadcastExpandListener(this@BroadcastPresenter)
                    )
                }
                broadcastBinding!!.textView.setContent(StringBuilder().apply {
                    // The remark is preferred and the nickname is used when the remark is empty,
                    // giving text such as "Ann: hello".
                    append(frnd.remark.ifEmpty { frnd.nickname })
                    append(": ")
                    append(bc.msg)
                }.toString())
                broadcastBinding!!.rootLayout.visibility = View.VISIBLE

            }
        }
    }

}
