/*
 * Runs the profile screen for another user. It relabels the inherited buttons, keeps them in step
 * with block status and friendship, and sends their clicks to chat, friend request, unfriend,
 * unblock, remark, block and report flows. bindClickListeners collects the relation manager's host
 * info flow through StatusCollector, which sets userStatus and calls updateActionButtons;
 * bindUserInfo calls the same method when profile data arrives. The overflow popup is built on
 * first use and reused, and its buttons call back into onClick. One request id, made on first use,
 * is shared by the friend-apply report and the friend-apply call.
 */
package com.bytedance.android.pi.profile.userinfo

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.getAppContext as appContext
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.CommonUtils.readAccountLongValue
import app.friend.relation.RelationManager
import app.friend.event.RelationEvents
import app.identity.api.RoomService
import app.core.locator.PluginManager
import app.core.locator.PluginManager.safeGet
import party.api.MainApi
import party.api.randomAlphanumeric
import app.profile.binding.FieldRowBinding
import app.profile.binding.ProfileDetailBinding
import app.profile.userinfo.BlockCancelAction
import app.profile.userinfo.BlockConfirmAction
import app.profile.userinfo.DeleteCancelAction
import app.profile.userinfo.DeleteConfirmAction
import app.profile.userinfo.DismissDialogAction
import app.profile.userinfo.InitMoreMenuCoroutine
import app.profile.userinfo.SetRemarkDialogAction
import app.profile.userinfo.UnblockUserCoroutine
import app.profile.userinfo.UserInfoFragment
import ads.schema.handler.AdsSchemaHandler
import app.im.avatar.dimBackground
import app.im.avatar.makeFocusable
import app.im.avatar.showDropDownAligned
import app.ui.room.ToastUtils
import app.ui.dialog2.InputDialog
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLEncoder

class OtherUserInfoPresenter(
    uid: Long,
    fragment: UserInfoFragment
) : UserInfoPresenter(uid, fragment) {


    /**
     * Block type of this user, -1 until it is known.
     * 1 and 3 turn the buttons into their unblock form.
     */
    var userStatus = -1
    /**
     * Filled by getRequestId on first use and then kept, so the exposure event and a later
     * applyFriend call carry the same id.
     */
    private var requestId: String? = null
    /**
     * Created by the first onMoreClick and reused after that; onClick dismisses it before opening
     * any dialog or page.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Sets the stranger-state labels first, so the buttons have text before the block status or
     * profile data arrive.
     */
    override fun bindClickListeners(binding: ProfileDetailBinding) {
        super.bindClickListeners(binding)
        binding.followButton.setText(R.string.profile_user_info_btn_say_hello)
        binding.followButton.setIconResource(R.drawable.theme_ic_chat_24dp)
        binding.messageButton.setText(R.string.profile_user_info_btn_add_as_friends)
        binding.btnEditAvatar.visibility = View.GONE
        binding.emptyView.setText(R.string.profile_user_info_label_ta_parties)

        // Launched in the fragment's lifecycleScope, so the collect, which suspends while the flow
        // keeps emitting, ends with the fragment's lifecycle. getBlockType is awaited before
        // collection starts.
        fragment.lifecycleScope.launch {
            RelationManager.getBlockType(this@OtherUserInfoPresenter.uid)
            RelationManager.hostInfoFlow.collect(StatusCollector(this@OtherUserInfoPresenter, binding))
        }

    }

    /**
     * While userStatus is still -1 (unknown), the room opens; only block types 1 and 3 stop it
     * with a toast.
     */
    override fun onLeftClick() {
        if (userStatus == 1 || userStatus == 3) {
            ToastUtils.showResource(fragment.requireContext(), R.string.profile_user_info_msg_unblock_to_chat)
            return
        }
        val api = PluginManager.getApi(RoomService::class.java)
        api.showRoom(fragment.requireContext(), uid, false, false, 0, AppLocation("profile"))
    }


    @SuppressLint("InflateParams")
    override fun onMoreClick(anchorView: View) {
        val currentPopWindow = popupWindow
        if (currentPopWindow == null) {
            // Inflated with no parent, which is why InflateParams is suppressed; the PopupWindow
            // below sizes it with WRAP_CONTENT.
            val inflate = LayoutInflater.from(anchorView.context).inflate(R.layout.profile_user_info_more_menu, null, false)
            // Each lookup throws with the resource name when the layout lacks the view, so a
            // renamed id fails here at once.
            val blockButton = inflate.findViewById<TextView>(R.id.btn_block)
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.btn_block))
            val reportButton = inflate.findViewById<TextView>(R.id.btn_report)
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.btn_report))
            val remarkButton = inflate.findViewById<TextView>(R.id.btn_set_remark)
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.btn_set_remark))
            val blockDivider = inflate.findViewById<View>(R.id.divider_block)
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.divider_block))
            val menuBinding = FieldRowBinding(
                inflate as LinearLayout,
                blockButton,
                reportButton,
                remarkButton,
                blockDivider
            )
            // All three buttons go to this presenter's onClick, which switches on the view id, so
            // the binding field that holds each button does not matter there.
            menuBinding.hintText.setOnClickListener(this)
            menuBinding.labelText.setOnClickListener(this)
            menuBinding.valueText.setOnClickListener(this)
            // Launched rather than awaited, so the popup is created and shown without waiting for
            // this coroutine.
            fragment.lifecycleScope.launch { InitMoreMenuCoroutine(this@OtherUserInfoPresenter, menuBinding).run() }
            popupWindow =
                PopupWindow(menuBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow?.let {
                it.makeFocusable()

            }
        }
        // Runs on every click, whether the window was just built or reused: it is shown 16dp
        // (converted to pixels) from the anchor, and the background is dimmed to 0.2.
        popupWindow?.let {
            it.showDropDownAligned(anchorView, appContext().dpToPx(16f))
            it.dimBackground(0.2f)
        }

    }

    /**
     * Reads the block type again instead of trusting userStatus, so the latest answer decides
     * between unblocking and a friend action.
     */
    override fun onRightClick() {
        fragment.lifecycleScope.launch {
            val blockType = RelationManager.getBlockType(uid)
            if (blockType == 1 || blockType == 3) {
                // The unblock runs in its own coroutine, and the return keeps any friend action
                // from following it.
                fragment.lifecycleScope.launch { UnblockUserCoroutine(this@OtherUserInfoPresenter).run() }
                return@launch
            }
            // Nothing happens until profile data has loaded.
            val info = userInfo ?: return@launch
            // Friendship 2 gets a delete-friend confirmation; every other value, including 0, 1
            // and -1, goes to applyFriend.
            when (info.friendship) {
                2 -> {
                    val dialogBuilder =
                        StyleSelectionDialog.Builder(fragment.requireContext())
                    // The remark wins when set, e.g. remark "Al" over nickname "Alice" puts "Al"
                    // in the title.
                    val nickname = if (info.remark.isNotEmpty()) info.remark else info.nickname
                    dialogBuilder.run {
                        setTitle(fragment.getString(R.string.profile_user_info_msg_del_friend_confirm, nickname))
                        setLeftText(fragment.getString(R.string.common_cancel))
                        setRightText(fragment.getString(R.string.common_delete))
                        rightTextColor = R.color.P4
                        leftListener = DeleteCancelAction(this@OtherUserInfoPresenter)
                        rightListener = DeleteConfirmAction(this@OtherUserInfoPresenter)
                        build().show()
                    }
                }

                else -> {
                    // Carries the same id that reportApplyFriendShow sent, which links the request
                    // to its exposure event.
                    val paramsOfApply = JSONObject()
                    paramsOfApply.put("pi_friend_request_message_id", getRequestId())
                    safeGet(MainApi::class.java).applyFriend(
                        fragment.requireContext(),
                        uid,
                        enterFrom = "profile",
                        extra = paramsOfApply.toString(),
                        sourceType = 0,
                        sceneType = 0,
                        eventParams = null
                    )
                }
            }
        }
    }

    /**
     * Uses the last known userStatus for the buttons, which is still -1 if the flow has not
     * emitted yet.
     */
    override fun bindUserInfo(userInfo: UserInfo) {
        super.bindUserInfo(userInfo)
        //个人的备注修改了之后显示原名
        if (userInfo.remark.isNotEmpty()) {
            this.binding.realNickname.visibility = View.VISIBLE
            this.binding.realNickname.text = fragment.getString(R.string.profile_user_info_label_real_nickname, userInfo.nickname)
        }
        updateActionButtons(binding, userStatus)
    }

    /**
     * Makes the apply-friend exposure fire once while the add button stays shown; the blocked and
     * friends branches reset it, so a later return to the add form reports again.
     */
    var friendRequestSent = false
    /**
     * The block check comes before any friendship check, so a blocked user always gets the unblock
     * form with B3 colours, whatever userInfo holds; every other path restores B1.
     */
    fun updateActionButtons(showBinding: ProfileDetailBinding, blockType: Int) {
        if (blockType == 1 || blockType == 3) {
            val color = ResourcesCompat.getColor(fragment.resources, R.color.B3, null)
            showBinding.followButton.setText(R.string.profile_user_info_btn_say_hello)
            showBinding.followButton.setTextColor(color)
            showBinding.followButton.setIconTintResource(R.color.B3)
            showBinding.messageButton.setText(R.string.profile_user_info_btn_unblock)
            showBinding.messageButton.setIconResource(R.drawable.theme_ic_block_black_24dp)
            friendRequestSent = false
            return
        }

        val userInfo = this.userInfo
        val color = ResourcesCompat.getColor(fragment.resources, R.color.B1, null)
        showBinding.followButton.setTextColor(color)
        showBinding.followButton.setIconTintResource(R.color.B1)
        // Null info, invalid info, friendship -1 and friendship 0 all give the add-friend form; 1
        // gives "applied"; any other value, e.g. 2, gives chat plus the check mark.
        when {
            userInfo == null -> {
                showBinding.followButton.setText(R.string.profile_user_info_btn_say_hello)
                showBinding.messageButton.setText(R.string.profile_user_info_btn_add_as_friends)
                showBinding.messageButton.setIconResource(R.drawable.theme_ic_plus_black_24dp)
                if (!friendRequestSent) {
                    friendRequestSent = true
                    RelationEvents.reportApplyFriendShow(AppLocation("profile"), readAccountLongValue(), uid, getRequestId())

                }


                return
            }


            !userInfo.isValid || userInfo.friendship == -1 -> {
                showBinding.followButton.setText(R.string.profile_user_info_btn_say_hello)
                showBinding.messageButton.setText(R.string.profile_user_info_btn_add_as_friends)
                showBinding.messageButton.setIconResource(R.drawable.theme_ic_plus_black_24dp)
                if (!friendRequestSent) {
                    friendRequestSent = true
                    RelationEvents.reportApplyFriendShow(AppLocation("profile"), readAccountLongValue(), uid, getRequestId())

                }


                return
            }


            else -> {
                when (userInfo.friendship) {
                    0 -> {
                        showBinding.followButton.setText(R.string.profile_user_info_btn_say_hello)
                        showBinding.messageButton.setText(R.string.profile_user_info_btn_add_as_friends)
                        showBinding.messageButton.setIconResource(R.drawable.theme_ic_plus_black_24dp)
                        if (!friendRequestSent) {
                            friendRequestSent = true
                            RelationEvents.reportApplyFriendShow(AppLocation("profile"), readAccountLongValue(), uid, getRequestId())

                        }

                    }

                    // Leaves friendRequestSent as it is, so falling back to 0 without a reset in
                    // between does not report again.
                    1 -> {
                        showBinding.followButton.setText(R.string.profile_user_info_btn_say_hello)
                        showBinding.messageButton.setText(R.string.profile_user_info_btn_applied_friends)
                        showBinding.messageButton.setIconResource(R.drawable.theme_ic_clock_black_24dp)
                    }

                    else -> {
                        showBinding.followButton.setText(R.string.profile_user_info_btn_chat)
                        showBinding.messageButton.setText(R.string.profile_user_info_btn_friends)
                        showBinding.messageButton.setIconResource(R.drawable.theme_ic_check_mark_24dp)
                        friendRequestSent = false
                    }

                }

            }
        }

    }

    /**
     * The first call stores a random alphanumeric id, and every later call returns that same
     * value.
     */
    fun getRequestId(): String {
        return requestId ?: randomAlphanumeric().also { requestId = it }
    }

    /**
     * Drops every click, including those meant for super, until userInfo is loaded and valid and
     * its own userStatus (not the presenter's) is not 2.
     */
    override fun onClick(v: View) {
        userInfo ?: return
        userInfo?.let {
            if (!it.isValid || it.userStatus == 2) return
        }
        when (v.id) {
            R.id.btn_set_remark,
            R.id.btn_block,
            R.id.btn_report -> {
                // The menu is closed before the dialog or report page opens.
                popupWindow?.dismiss()
                if (v.id == R.id.btn_set_remark) {
                    val remarkUser = userInfo
                    if (remarkUser != null) {
                        InputDialog.Builder(v.context).run {
                            focusOnShow = true
                            // The remark is limited to 20 characters, and the dialog opens with
                            // the current remark filled in.
                            maxInputLength = 20
                            setTitle(fragment.getString(R.string.profile_user_info_dialog_title_set_remark))
                            setInputText(remarkUser.remark)
                            setLeftText(fragment.getString(R.string.common_cancel))
                            setRightText(fragment.getString(R.string.common_yes))
                            onLeftClick = DismissDialogAction
                            onRightClick = SetRemarkDialogAction(this@OtherUserInfoPresenter)

                            val dialog = build()
                            dialog.show()
                        }
                    }
                }

                else if (v.id == R.id.btn_block) {
                    StyleSelectionDialog.Builder(fragment.requireContext()).run {
                        setTitle(fragment.getString(R.string.profile_user_info_msg_confirm_block))
                        setLeftText(fragment.getString(R.string.common_cancel))
                        setRightText(fragment.getString(R.string.profile_user_info_menu_block))
                        rightTextColor = R.color.theme_secondary
                        dismissible = true
                        leftListener = BlockCancelAction(this@OtherUserInfoPresenter)
                        rightListener = BlockConfirmAction(this@OtherUserInfoPresenter)
                        build().show()
                    }
                }

                else if (v.id == R.id.btn_report) {

                    // The uid goes into the report page address through %d; that address is
                    // URL-encoded as the webview schema's url parameter, and hide_toolbar and
                    // fullscreen are added outside the encoding, so they reach the webview instead
                    // of the page.
                    AdsSchemaHandler.openSchema(
                        v.context,
                        "pilocal://webview?url=" + URLEncoder.encode(
                            String.format(
                                "https://h5.example/pi/feoffline/inapp_core/inapp-h5/report/index.html?source=2300&report_user_id=%d&report_from=pi&enter_from=user_homepage",
                                uid
                            ), "UTF-8"
                        ) + "&hide_toolbar=1&fullscreen=1"
                    )
                }
            }

            else -> super.onClick(v)
        }
    }


    override fun openUserProfile(v: View, userInfo: UserInfo) = Unit // 不做进一步跳转。

}
