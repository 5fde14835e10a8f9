/*
 * Drives a room settings screen by keeping row visibility in sync with the session's room info and
 * turning clicks into room actions. The constructor registers itself as the click listener for the
 * toolbar and three rows, then collects roomInfoFlow for as long as the activity's lifecycleScope
 * lives. onClick dispatches on the clicked view's id to go back, rename the room through an input
 * dialog, open the ownership-transfer page, toggle join permission with rollback on failure, or
 * launch the template screen. All actions read the shared activity.session; transfer and template
 * first require usable room info.
 */
package app.room.manage

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.hideKeyboard
import app.hybrid.monitor.util.showLoading
import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager
import app.room.events.CodePointLimitWatcher
import app.room.intro.RoomSubPageActivity
import app.ui.binding2.SettingsDetailBinding
import app.ui.dialog2.InputDialog
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.manage.RoomManagementActivity
import com.bytedance.android.pi.room.manage.template.ChangeRoomTemplateActivity
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RoomManagementPresenter(
    private val activity: RoomManagementActivity,
    private val binding: SettingsDetailBinding
) : View.OnClickListener {

    /**
     * Listeners are set before collection starts, so clicks can arrive before the first room info
     * update.
     */
    init {
        binding.toolbar.setOnBackPressedListener(this)

        binding.subtitleText.setOnClickListener(this)
        binding.valueText.setOnClickListener(this)
        binding.descriptionSwitch.setOnClickListener(this)

        // Hidden once here; nothing in this class shows it again.
        binding.summaryText.visibility = View.GONE

        activity.lifecycleScope.launch {
            activity.session.roomInfoFlow.collect {
                // Updates with a nonzero errorCode are skipped, so the rows keep whatever
                // visibility the last good update gave them.
                if (it.errorCode != 0) return@collect
                // Visible when myMemberType is 4 or roomType is 1; for example member type 2 in a
                // room of type 1 still shows it.
                binding.valueText.visibility = if (it.myMemberType == 4 || it.metaInfo.roomType == 1) View.VISIBLE else View.GONE
                binding.titleText.visibility = View.GONE
                // Only roomType 3 shows the switch and its divider; any other type hides both and
                // leaves the switch state untouched.
                val joinPermMode = it.metaInfo.roomType == 3
                binding.descriptionSwitch.visibility = if (joinPermMode) View.VISIBLE else View.GONE
                binding.dividerView.visibility = if (joinPermMode) View.VISIBLE else View.GONE
                if (joinPermMode) {
                    // joinPerm of 1 checks the switch, and any other value unchecks it; the
                    // description string follows the same flag.
                    val b = it.metaInfo.joinPerm == 1
                    binding.descriptionSwitch.setChecked(b)
                    val descRes = if (b) R.string.room_manage_item_join_permission_desc_open else R.string.room_manage_item_join_permission_desc_close
                    binding.descriptionSwitch.setDescription(descRes)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                activity.onBackPressed()
            }
            R.id.btn_change_name -> {
                // Falls back to an empty string when room info or its meta info is null, so the
                // dialog opens blank.
                val oldName = activity.session.roomInfo?.metaInfo?.name ?: ""
                InputDialog.Builder(activity).apply {
                    setTitle(activity.getString(R.string.room_manage_change_name_dialog_title))
                    setInputText(oldName)
                    // Limits the typed name to 30 code points and shows the given message resource
                    // when the limit is exceeded.
                    textWatcher = CodePointLimitWatcher(30, R.string.room_create_msg_name_exceeds_limit)
                    setLeftText(activity.getString(R.string.common_cancel))
                    setRightText(activity.getString(R.string.room_manage_change_name_dialog_btn_confirm))
                    onLeftClick = CancelDialogAction
                    // Hides the keyboard through the anchor view; unchanged text closes the dialog
                    // without calling the session.
                    onRightClick = { dialog, anchor, text ->
                        anchor.hideKeyboard()
                        if (text == oldName) {
                            dialog.dismiss()
                        } else {
                            // Loading is shown around the suspending rename and stopped after it;
                            // on failure the dialog stays open so the text can be edited again.
                            activity.lifecycleScope.launch {
                                activity.showLoading(R.string.room_manage_msg_changing_name)
                                val success = RoomSessionManager.sessionStateHolder.changeRoomName(text)
                                activity.stopLoading()
                                if (success) {
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                }.build().show()
            }
            R.id.btn_transfer_ownership -> {
                // Proceeds only when room info exists, has errorCode 0 and isVStatusForbidden
                // returns false for the entry's forbidden statuses; otherwise the click returns
                // silently.
                val roomInfo = activity.session.let { session ->
                    val v = session.roomInfo
                    if (v != null && v.errorCode == 0 && !CommonUtils.isVStatusForbidden(v, session.enterRoomParam.forbiddenVStatuses))
                        v else null
                } ?: return
                RoomSubPageActivity.openPage(
                    activity, "room_manage_owner_change", roomInfo.metaInfo.roomId
                )
            }
            R.id.switch_join_permission -> {
                activity.lifecycleScope.launch {
                    // The switch's current state is sent as the requested value; on failure it is
                    // set to the opposite and a toast is shown, while success leaves it for the
                    // next flow update to confirm.
                    val checked = binding.descriptionSwitch.switchView.isChecked
                    val success = activity.session.sessionCallbacks.setJoinPerm(checked)
                    if (!success) {
                        binding.descriptionSwitch.setChecked(!checked)
                        ToastUtils.showResource(activity, R.string.room_manage_set_join_perm_failed)
                    }
                }
            }
            R.id.btn_change_template -> {
                // Same room info guard as ownership transfer: missing, errored or forbidden room
                // info makes the click do nothing.
                val roomInfo = activity.session.let { session ->
                    val v = session.roomInfo
                    if (v != null && v.errorCode == 0 && !CommonUtils.isVStatusForbidden(v, session.enterRoomParam.forbiddenVStatuses))
                        v else null
                } ?: return

                val intent = Intent(activity, ChangeRoomTemplateActivity::class.java).also {
                    it.putExtra("room_id", roomInfo.metaInfo.roomId)
                }
                // The activity is wrapped in this Context, and its targetObject is what starts the
                // template activity below.
                val context = Context.createInstance(
                    activity, RoomSubPageActivity.Launcher,
                    "com/bytedance/android/pi/room/room/RoomSubPageActivity\$Companion", "start", ""
                )
                // Every launch attempt is reported first; when interceptMarketJump returns true
                // the activity is not started and a toast is shown instead.
                InstallApkEventMonitor.report("request_startActivity_knot", intent)
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    (context.targetObject as android.content.Context).startActivity(intent)
                } else {
                    Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                }
            }
        }
    }
}
