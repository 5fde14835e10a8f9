/*
 * Drives the room detail screen: every clickable view in the binding is wired to one onClick
 * dispatcher, the member list fragment is mounted once, and the view setup coroutine and activity
 * list presenter are started. onClick routes by view id. Most branches read the current RoomInfo
 * from the activity's room session and check errorCode, visibility status or the roomType and
 * myMemberType codes before acting. Icon and bulletin edits go to the helper presenters held in
 * fields. Leaving the room and publishing the bulletin go through confirmation dialogs with action
 * objects. The notification switch hands a MuteToggle callback to the conversation service.
 */
package app.room.detail.presenter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.hybrid.monitor.util.CommonUtils
import app.im.RoomService
import app.im.service.ConversationService
import app.core.locator.PluginManager
import app.ui.binding2.DetailBinding
import app.room.crop.ChangeRoomIconPresenter
import app.room.detail.memberlist.MemberListFragment
import app.room.detail.memberlist.MemberListViewModel
import app.room.partylist.PartyListPresenter
import app.room.intro.RoomSubPageActivity
import app.room.data.RoomSessionManager.RoomSession
import app.im.avatar.dimBackground
import app.im.avatar.makeFocusable
import app.im.avatar.showDropDownAligned
import app.ui.room.ToastUtils
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.detail.RoomDetailActivity
import com.bytedance.android.pi.room.model.RoomInfo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * When no member list fragment is attached yet, construction needs a non-null roomInfo in the
 * session, because the second init block dereferences it with !!.
 */
public class RoomDetailPresenter(
    @JvmField val activity: RoomDetailActivity,
    @JvmField val binding: DetailBinding
) : View.OnClickListener {
    init {
        // Obtains the activity-scoped member list view model.
        val memberListViewModel = ViewModelProvider(activity).get(MemberListViewModel::class.java)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so these helpers exist
     * before the next init block registers click listeners; onClick never sees them uninitialized.
     */
    @JvmField val roomIconHelper: ChangeRoomIconPresenter = ChangeRoomIconPresenter(activity)
    @JvmField val bulletinEditor: BulletinPresenter = BulletinPresenter(activity, binding)
    @JvmField val sideBarHelper: ActionButtonsPresenter = ActionButtonsPresenter(activity, binding)

    init {
        // The presenter is also the toolbar's back listener, and onClick has a branch for
        // R.id.btn_back.
        binding.toolbar.setOnBackPressedListener(this)
        binding.btnMore.setOnClickListener(this)
        binding.roomIcon.setOnClickListener(this)
        binding.roomId.setOnClickListener(this)
        binding.bulletinContainer.setOnClickListener(this)
        binding.btnPublishBulletin.setOnClickListener(this)
        binding.btnAllMember.setOnClickListener(this)
        binding.btnRoomManagement.setOnClickListener(this)
        binding.btnLeaveRoom.setOnClickListener(this)
        binding.switchNotification.setOnClickListener(this)
        val fragmentManager: FragmentManager = activity.getSupportFragmentManager()
        // The fragment is added only when none is already attached to list_members, so a recreated
        // activity with restored fragments does not get a second copy. Its arguments are limit 8
        // and the room id.
        if (fragmentManager.findFragmentById(R.id.list_members) == null) {
            val roomInfo: RoomInfo = activity.roomSession().roomInfo!!
            val roomId: Long = roomInfo.metaInfo.roomId
            val bundle = Bundle()
            bundle.putInt("limit", 8)
            bundle.putLong("room_id", roomId)
            val fragment: Fragment = MemberListFragment()
            fragment.setArguments(bundle)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.list_members, fragment)
            transaction.commit()
        }
        // Runs in the activity's lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch { initViewSuspend() }
        PartyListPresenter(activity, binding.listActivities, listOf<View>(binding.titleActivities, binding.dividerActivities))
    }

    /**
     * Single dispatcher for every listener registered above. Each branch returns right after
     * handling, and ids without a branch are ignored.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_back -> {
                activity.onBackPressed()
                return
            }
            R.id.btn_more -> {
                val context: Context = v.getContext()
                val inflater: LayoutInflater = LayoutInflater.from(context)
                // Inflated with no parent, so the popup is sized by its WRAP_CONTENT arguments
                // rather than by layout params from a container.
                val root: View = inflater.inflate(R.layout.room_detail_more_menu, null as ViewGroup?, false)
                var childAt: View? = root.findViewById(R.id.menu_tv_inform)
                // A layout without menu_tv_inform fails here with a NullPointerException that
                // names the resource, instead of failing later at the cast.
                if (childAt == null) {
                    val resName: String = root.getResources().getResourceName(R.id.menu_tv_inform)
                    throw NullPointerException("Missing required view with ID: " + resName)
                }
                // Both casts assume the root is a LinearLayout and the item is a TextView; any
                // other layout throws ClassCastException.
                val textView: TextView = childAt as TextView
                val layout: LinearLayout = root as LinearLayout
                val appContext: Context = CommonUtils.getAppContext()
                // 16 dp converted to pixels for the display density, for example 48 px at density
                // 3.0.
                val yOffset: Int = CommonUtils.dpToPx(appContext, 16)
                val popupWindow: PopupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                popupWindow.makeFocusable()
                popupWindow.showDropDownAligned(v, yOffset)
                popupWindow.dimBackground()
                textView.setOnClickListener(RoomReportClickListener(this, popupWindow))
                return
            }
            R.id.room_icon -> {
                val helper: ChangeRoomIconPresenter = roomIconHelper
                // canEdit stays false when the session has no RoomInfo. Otherwise it is true if
                // roomType is 2 or 1, or myMemberType is 4 or 3. For example, roomType 0 with
                // myMemberType 3 gives true, and roomType 0 with myMemberType 1 gives false.
                var canEdit: Boolean = false
                val roomInfo: RoomInfo? = helper.activity.roomSession().roomInfo
                if (roomInfo != null) {
                    if (!((roomInfo.metaInfo.roomType == 2
                            || (roomInfo.myMemberType == 4
                            || roomInfo.myMemberType == 3
                            || roomInfo.metaInfo.roomType == 1)))) {
                        canEdit = false
                    } else {
                        canEdit = true
                    }
                }
                // Without edit rights the tap does nothing. With them, the menu window from
                // ChangeRoomIconPresenter opens 7 dp below the icon and the background is dimmed.
                if (canEdit) {
                    val popupWindow: PopupWindow = helper.getMenuWindow()
                    val appContext: Context = CommonUtils.getAppContext()
                    val yOffset: Int = CommonUtils.dpToPx(appContext, 7)
                    popupWindow.showAsDropDown(v, 0, yOffset, 8388691)
                    popupWindow.dimBackground()
                    return
                }
                return
            }
            R.id.room_id -> {
                // Copies whatever text roomId currently shows under the clip label "id", then
                // confirms with a toast.
                CommonUtils.copyToClipboard(binding.roomId.getText().toString(), "id")
                val context: Context = v.getContext()
                ToastUtils.showResource(context, R.string.room_detail_msg_id_copied)
                return
            }
            R.id.bulletin_container -> {
                val editor: BulletinPresenter = bulletinEditor
                // Same rule as for the room icon: RoomInfo must exist, and roomType must be 2 or 1
                // or myMemberType must be 4 or 3.
                var canEdit: Boolean = false
                val roomInfo: RoomInfo? = editor.activity.roomSession().roomInfo
                if (roomInfo != null) {
                    if (!((roomInfo.metaInfo.roomType == 2
                            || (roomInfo.myMemberType == 4
                            || (roomInfo.myMemberType == 3
                            || roomInfo.metaInfo.roomType == 1))))) {
                        canEdit = false
                    } else {
                        canEdit = true
                    }
                }
                // canEdit already implies roomInfo is non-null; repeating the check lets the
                // compiler smart-cast roomInfo below.
                if (canEdit && roomInfo != null) {
                    editor.setBulletinEditing(true)
                    // auditingBulletin is preferred. Only when it is the empty string does the
                    // edit box fall back to the published bulletin.
                    var bulletin: String = roomInfo.metaInfo.auditingBulletin
                    val isEmpty: Boolean
                    isEmpty = if (bulletin.length == 0) true else false
                    if (isEmpty) {
                        bulletin = roomInfo.metaInfo.bulletin
                    }
                    editor.binding.editBulletin.setText(bulletin)
                    editor.binding.editBulletin.requestFocus()
                    // The cursor goes to the end of the prefilled text, for example position 12
                    // for a 12-character bulletin, before the keyboard opens.
                    val length: Int = editor.binding.editBulletin.length()
                    editor.binding.editBulletin.setSelection(length)
                    CommonUtils.showKeyboard(editor.binding.editBulletin)
                    return
                }
                return
            }
            R.id.btn_publish_bulletin -> {
                val editor: BulletinPresenter = bulletinEditor
                // The keyboard is hidden before the comparison, whether or not a dialog follows.
                CommonUtils.hideKeyboard(editor.binding.editBulletin)
                val newText: String = editor.binding.editBulletin.getText().toString()
                val contentText: CharSequence? = editor.binding.bulletinView.content
                val oldText: CharSequence
                // Null displayed content counts as empty, so publishing an empty edit over no
                // bulletin just ends editing without asking.
                if (contentText == null) {
                    oldText = ""
                } else {
                    oldText = contentText
                }
                // If the text is unchanged, the editor only leaves edit mode. Any change asks for
                // confirmation first.
                if (newText == oldText) {
                    editor.setBulletinEditing(false)
                    return
                }
                // In the confirmation dialog, cancel runs CancelBulletinEditAction and publish
                // runs PublishBulletinAction; both are bound to the bulletin presenter, and the
                // close button is turned off.
                val dialogBuilder: StyleSelectionDialog.Builder = StyleSelectionDialog.Builder(editor.activity)
                var tmpString: String = editor.activity.getString(R.string.room_detail_msg_confirm_bulletin)
                dialogBuilder.setTitle(tmpString)
                tmpString = editor.activity.getString(R.string.common_cancel)
                dialogBuilder.setLeftText(tmpString)
                tmpString = editor.activity.getString(R.string.room_detail_btn_publish)
                dialogBuilder.setRightText(tmpString)
                dialogBuilder.rightTextColor = R.color.P1
                dialogBuilder.showCloseButton = false
                val leftAction = CancelBulletinEditAction(editor)
                val menuItem = PublishBulletinAction(editor)
                dialogBuilder.leftListener = leftAction
                dialogBuilder.rightListener = menuItem
                dialogBuilder.build().show()
                return
            }
            R.id.btn_all_member -> {
                val session: RoomSession = activity.roomSession()
                val roomInfo: RoomInfo? = session.roomInfo
                // hasError is true only for a RoomInfo with a non-zero errorCode. A missing
                // RoomInfo counts as no error but still opens nothing, because info ends up null.
                val hasError: Boolean
                hasError = if (roomInfo == null) {
                    false
                } else {
                    if (roomInfo.errorCode != 0) true else false
                }
                val hasNoPermission: Boolean
                // The visibility check runs only on an error-free RoomInfo. If its
                // visibilityStatus appears in the session's forbiddenVStatuses, the page is not
                // opened.
                hasNoPermission = if (roomInfo != null && !hasError) {
                    val forbiddenVStatuses = session.enterRoomParam.forbiddenVStatuses
                    roomInfo.metaInfo.visibilityStatus in forbiddenVStatuses
                } else {
                    false
                }
                val info: RoomInfo?
                if (hasError || hasNoPermission) {
                    info = null
                } else {
                    info = roomInfo
                }
                // For example, errorCode 0 with a visibilityStatus outside the list opens the
                // all-member page for that roomId, while errorCode 5 opens nothing.
                if (info != null) {
                    RoomSubPageActivity.openPage(activity, "room_detail_all_user", info.metaInfo.roomId)
                }
                return
            }
            R.id.btn_room_management -> {
                // Uses the same gating as the all-member button, but opens the room_manage sub
                // page.
                val session: RoomSession = activity.roomSession()
                val roomInfo: RoomInfo? = session.roomInfo
                val hasError: Boolean
                hasError = if (roomInfo == null) {
                    false
                } else {
                    if (roomInfo.errorCode != 0) true else false
                }
                val hasNoPermission: Boolean
                hasNoPermission = if (roomInfo != null && !hasError) {
                    val forbiddenVStatuses = session.enterRoomParam.forbiddenVStatuses
                    roomInfo.metaInfo.visibilityStatus in forbiddenVStatuses
                } else {
                    false
                }
                val info: RoomInfo?
                if (hasError || hasNoPermission) {
                    info = null
                } else {
                    info = roomInfo
                }
                if (info != null) {
                    RoomSubPageActivity.openPage(activity, "room_manage", info.metaInfo.roomId)
                }
                return
            }
            R.id.btn_leave_room -> {
                val roomInfo: RoomInfo? = activity.roomSession().roomInfo
                if (roomInfo != null) {
                    val isOwner: Boolean
                    // isOwner is true when myMemberType is 4 or roomType is 1. In that case
                    // leaving is refused with a toast instead of a dialog.
                    if (roomInfo.myMemberType != 4 && roomInfo.metaInfo.roomType != 1) {
                        isOwner = false
                    } else {
                        isOwner = true
                    }
                    if (isOwner) {
                        ToastUtils.showResource(activity, R.string.room_detail_msg_leave_room_transfer_ownership_first)
                        return
                    }
                    // In this confirmation dialog the cancel side does nothing, and the confirm
                    // side, coloured P4, runs PublishConfirmAction with this presenter.
                    val dialogBuilder: StyleSelectionDialog.Builder =
                        StyleSelectionDialog.Builder(activity)
                    var tmpString: String =
                        activity.getString(R.string.room_detail_msg_leave_room_confirm)
                    dialogBuilder.setTitle(tmpString)
                    tmpString = activity.getString(R.string.common_cancel)
                    dialogBuilder.setLeftText(tmpString)
                    tmpString = activity.getString(R.string.room_detail_btn_leave_room)
                    dialogBuilder.setRightText(tmpString)
                    dialogBuilder.rightTextColor = R.color.P4
                    val leftAction = NoOpDialogAction
                    val menuItem = PublishConfirmAction(this@RoomDetailPresenter)
                    dialogBuilder.leftListener = leftAction
                    dialogBuilder.rightListener = menuItem
                    dialogBuilder.build().show()
                    return
                }
                return
            }
            R.id.switch_notification -> {
                val roomInfo: RoomInfo? = activity.roomSession().roomInfo
                // Without RoomInfo the tap sends nothing, and the switch keeps the state it has
                // after the click.
                if (roomInfo != null) {
                    // The loading indicator shown here is stopped by MuteToggle on success, on
                    // failure or after the 10-second timeout.
                    CommonUtils.showLoadingFromRes(activity, R.string.room_detail_setting_notification_updating)
                    val instance: RoomService = PluginManager.getApi(RoomService::class.java)
                    val conversationService: ConversationService = instance.getRoomOwner()
                    // The switch state is read inside the click handler and sent as the new value.
                    // MuteToggle keeps the same value so it can restore the opposite state if the
                    // change fails.
                    val nextMuteValue: Boolean = binding.switchNotification.isChecked()
                    conversationService.setTop(roomInfo.imRoomId, nextMuteValue, MuteToggle(this, nextMuteValue))
                    return
                }
                return
            }
        }
    }
}
