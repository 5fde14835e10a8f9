/*
 * Opens a detail screen for a one-to-one room and builds its view binding by hand. The static
 * start method puts the room id and uid into an Intent, reports the launch to an install monitor,
 * and starts the activity only when the monitor does not intercept it. onCreate inflates the
 * layout, looks up each required child view, wraps them in a SettingsBinding and hands that
 * binding with the uid to a P2pRoomDetailPresenter. If any required view is missing, creation
 * stops with a NullPointerException that names it.
 */
package com.bytedance.android.pi.room.p2p

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import app.ui.binding2.SettingsBinding
import app.profile.menu.P2pRoomDetailPresenter
import app.room.intro.RoomSubPageActivity

class P2pRoomDetailActivity : RoomSubPageActivity() {

    companion object {
        fun start(context: android.content.Context, roomId: Long, uid: Long) {
            Intent(context, P2pRoomDetailActivity::class.java)
                .apply {
                    putExtra("room_id", roomId)
                    // Only KEY_UID is read back in onCreate below.
                    putExtra(KEY_UID, uid)

                    val knotContext = Context.createInstance(
                        context, this@Companion,
                        "com/bytedance/android/pi/room/p2p/P2pRoomDetailActivity\$Companion", "start", ""
                    )
                    // The launch is reported before the intercept check, so it is logged whether
                    // or not the activity actually starts.
                    InstallApkEventMonitor.report("request_startActivity_knot", this)
                    if (!InstallApkEventMonitor.interceptMarketJump(this)) {
                        (knotContext.targetObject as android.content.Context).startActivity(this)
                    } else {
                        // When the monitor intercepts the intent, the user sees only a toast and
                        // no activity is started.
                        Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                    }
                }
        }
    }

    lateinit var binding: SettingsBinding
    /**
     * Set from the intent in onCreate; it stays 0 when the caller passed no uid extra.
     */
    var uid: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(R.layout.room_p2p_activity_p2p_room_detail, null, false)
        // id of the view looked up last, reported when it is missing
        var missingId = R.id.barrier_action_buttons
        // Each lookup first records its id in missingId and then leaves the block on null. After
        // the block, missingId therefore names the first view that was not found. Reaching the end
        // of the block returns from onCreate instead.
        run {
            val barrierActionButtons = view.findViewById<Barrier>(R.id.barrier_action_buttons) ?: return@run
            missingId = R.id.btn_add_activity
            val btnAddActivity = view.findViewById<MaterialButton>(R.id.btn_add_activity) ?: return@run
            missingId = R.id.btn_apply_friend
            val btnApplyFriend = view.findViewById<MaterialButton>(R.id.btn_apply_friend) ?: return@run
            missingId = R.id.btn_change_template
            val btnChangeTemplate = view.findViewById<TextView>(R.id.btn_change_template) ?: return@run
            missingId = R.id.btn_more
            val btnMore = view.findViewById<ImageView>(R.id.btn_more) ?: return@run
            missingId = R.id.divider_activities
            val dividerActivities = view.findViewById<View>(R.id.divider_activities) ?: return@run
            missingId = R.id.divider_change_template
            val dividerChangeTemplate = view.findViewById<View>(R.id.divider_change_template) ?: return@run
            missingId = R.id.divider_notification_setting
            val dividerNotificationSetting = view.findViewById<View>(R.id.divider_notification_setting) ?: return@run
            missingId = R.id.head_icon
            val headIcon = view.findViewById<ImageView>(R.id.head_icon) ?: return@run
            missingId = R.id.list_activities
            val listActivities = view.findViewById<RecyclerView>(R.id.list_activities) ?: return@run
            missingId = R.id.nickname
            val nickname = view.findViewById<TextView>(R.id.nickname) ?: return@run
            // The root is cast rather than looked up, so a root of another type fails here with a
            // ClassCastException instead of the missing-view error below.
            val rootLayout = view as ConstraintLayout
            missingId = R.id.switch_notification
            val switchNotification = view.findViewById<SwitchMaterial>(R.id.switch_notification) ?: return@run
            missingId = R.id.title_activities
            val titleActivities = view.findViewById<TextView>(R.id.title_activities) ?: return@run
            missingId = R.id.toolbar
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: return@run
            missingId = R.id.uid
            val uidText = view.findViewById<TextView>(R.id.uid) ?: return@run

            // rootLayout is passed twice, as the first and the thirteenth argument.
            binding = SettingsBinding(
                rootLayout, barrierActionButtons, btnAddActivity, btnApplyFriend,
                btnChangeTemplate, btnMore, dividerActivities, dividerChangeTemplate,
                dividerNotificationSetting, headIcon, listActivities, nickname, rootLayout,
                switchNotification, titleActivities, toolbar, uidText
            )
            setContentView(binding.root)

            uid = intent.getLongExtra(KEY_UID, 0)
            // The presenter is not kept in a field. It receives the activity, the bound views and
            // the uid read just above, so uid must be set before this call.
            P2pRoomDetailPresenter(this, binding, uid)
            return
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Forwards the focus change to the clipboard manager, both before and after creating the
        // Context instance for this callback.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this, this, "com/bytedance/android/pi/room/p2p/P2pRoomDetailActivity",
            "onWindowFocusChanged"
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}

private const val KEY_UID = "uid"
