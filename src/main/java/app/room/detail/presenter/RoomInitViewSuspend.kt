/*
 * Renders the room detail screen from each room state emitted by the view model and keeps it in
 * sync until the collecting coroutine is cancelled. Only states with errorCode 0 touch the views;
 * any other state leaves the previous rendering in place. Pending auditing values (name, icon,
 * bulletin) are shown in place of the live ones whenever they are non-empty. Button, label and row
 * visibility is derived from metaInfo.roomType and myMemberType on every emission. Each branch
 * sets visibility explicitly, so a later state can undo an earlier one.
 */
package app.room.detail.presenter

import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.im.RoomService
import com.bytedance.android.pi.R
import kotlinx.coroutines.flow.collectLatest
import net.ViewUtils

/**
 * Suspends for as long as roomFlow keeps emitting, so it does not return while the flow is active
 * and must run in a coroutine that can touch views.
 */
suspend fun RoomDetailPresenter.initViewSuspend() {
    activity.viewModel.roomFlow.collectLatest {
        if (it.errorCode == 0) {
            // An empty auditingName falls back to the live name; for example auditingName "" and
            // name "Team" shows "Team".
            binding.roomName.text =
                it.metaInfo.auditingName.takeIf { name -> name.isNotEmpty() } ?: it.metaInfo.name
            binding.roomName.requestLayout()
            binding.roomIconAuditing.isVisible = it.metaInfo.auditingRoomIcon.isNotEmpty()
            // Icon precedence is auditing icon, then live icon, then the literal "[no-icon]"
            // string, so the loader is never handed an empty URL.
            CommonUtils.loadCircleImage(
                binding.roomIcon,
                it.metaInfo.auditingRoomIcon.takeIf { icon -> icon.isNotEmpty() }
                    ?: it.metaInfo.roomIcon.takeIf { icon -> icon.isNotEmpty() }
                    ?: "[no-icon]"
            )
            // The room id row is shown only for room type 3 and is hidden for every other type.
            if (it.metaInfo.roomType == 3) {
                binding.roomId.isVisible = true
                binding.roomId.text = activity.getString(
                    R.string.room_detail_label_room_id, it.metaInfo.roomId
                )
            } else {
                binding.roomId.isVisible = false
            }
            val auditingBulletin = it.metaInfo.auditingBulletin.takeIf { str -> str.isNotEmpty() } ?: it.metaInfo.bulletin
            // The bulletin views are left alone when the displayed content already equals the
            // chosen text, which avoids resetting colour and visibility on unrelated emissions.
            if (bulletinEditor.binding.bulletinView.content != auditingBulletin) {
                // This condition matches enableRoomManagement below: room types 1 and 2, or member
                // types 3 and 4.
                if (auditingBulletin.isEmpty()) {
                    // an empty bulletin only shows its hint to those who may edit it
                    if (it.metaInfo.roomType == 2 || it.myMemberType == 4 ||
                        it.myMemberType == 3 || it.metaInfo.roomType == 1
                    ) {
                        bulletinEditor.binding.bulletinContainer.isVisible = true
                        // The hint uses colour B3, while real bulletin text is set to B2 below, so
                        // the two can be told apart.
                        bulletinEditor.binding.bulletinView.setText(R.string.room_detail_hint_bulletin)
                        bulletinEditor.binding.bulletinView.setTextColor(
                            ResourcesCompat.getColor(
                                bulletinEditor.activity.resources,
                                R.color.B3, null
                            )
                        )
                    } else {
                        bulletinEditor.binding.bulletinContainer.isVisible = false
                    }
                } else {
                    bulletinEditor.binding.bulletinContainer.isVisible = true
                    bulletinEditor.binding.bulletinView.setTextColor(
                        ResourcesCompat.getColor(
                            bulletinEditor.activity.resources,
                            R.color.B2, null
                        )
                    )
                    bulletinEditor.binding.bulletinView.setContent(auditingBulletin)
                }
            }
            // For room type 3 the buttons depend on member type; every other room type shows all
            // three buttons and leaves their margins unchanged.
            sideBarHelper.apply {
                if (it.metaInfo.roomType == 3) {
                    val horizontalMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(), 16)
                    // Member types outside 0 to 4 match no branch, so the buttons keep whatever
                    // state the previous emission gave them.
                    when (it.myMemberType) {
                        // not a member yet: only the join button is shown
                        0, 1 -> {
                            binding.btnShare.isVisible = false
                            binding.btnAddMember.isVisible = true
                            binding.btnAddActivity.isVisible = false

                            // 自适应宽度
                            val params = binding.btnAddMember.layoutParams as ViewGroup.MarginLayoutParams
                            params.marginStart = horizontalMargin
                            params.marginEnd = horizontalMargin
                            // Reassigning layoutParams is what makes the changed margins take
                            // effect.
                            binding.btnAddMember.layoutParams = params

                            // Only applyRoomStatus 1 shows the applying text; any other value
                            // shows the normal join text.
                            if (it.applyRoomStatus == 1) {
                                binding.btnAddMember.setText(R.string.room_btn_join_group_applying)
                            } else {
                                binding.btnAddMember.setText(R.string.room_detail_btn_join_group)
                            }

                        }

                        3, 4 -> {
                            binding.btnShare.isVisible = true
                            binding.btnAddMember.isVisible = false
                            binding.btnAddActivity.isVisible = true

                            // 自适应宽度
                            val params1 = binding.btnShare.layoutParams as ViewGroup.MarginLayoutParams
                            params1.marginStart = horizontalMargin
                            params1.marginEnd = horizontalMargin
                            binding.btnShare.layoutParams = params1

                            // Only the end margin is changed here; the add-activity button keeps
                            // its existing start margin.
                            val params2 = binding.btnAddActivity.layoutParams as ViewGroup.MarginLayoutParams
                            params2.marginEnd = horizontalMargin
                            binding.btnAddActivity.layoutParams = params2
                        }

                        2 -> {
                            binding.btnShare.isVisible = true
                            binding.btnAddMember.isVisible = false
                            binding.btnAddActivity.isVisible = false

                            // 自适应宽度
                            val params1 = binding.btnShare.layoutParams as ViewGroup.MarginLayoutParams
                            params1.marginEnd = horizontalMargin
                            params1.marginStart = horizontalMargin
                            binding.btnShare.layoutParams = params1
                        }
                    }
                } else {
                    binding.btnShare.isVisible = true
                    binding.btnAddMember.isVisible = true
                    binding.btnAddActivity.isVisible = true
                }
            }
            // Room types 3 and 2 get a label; every other type hides it.
            when (it.metaInfo.roomType) {
                3 -> {
                    binding.roomLabel.isVisible = true
                    binding.roomLabel.setText(R.string.room_detail_label_public)
                }

                2 -> {
                    binding.roomLabel.isVisible = true
                    binding.roomLabel.setText(R.string.room_detail_label_friends)
                }

                else -> {
                    binding.roomLabel.isVisible = false
                }
            }
            // Room types 1 and 2 enable management for everyone, whatever their membership; other
            // room types require member type 3 or 4.
            val enableRoomManagement =
                it.metaInfo.roomType == 2 || it.myMemberType == 4 ||
                        it.myMemberType == 3 || it.metaInfo.roomType == 1
            binding.dividerRoomManagement.isVisible = enableRoomManagement
            binding.btnRoomManagement.isVisible = enableRoomManagement
            binding.memberCount.text = activity.getString(
                R.string.room_detail_label_num_member, it.userCount.members
            )

            // Member types 0 and 1 and any unknown value cannot leave.
            val enableLeave = it.myMemberType == 2
                    || it.myMemberType == 3
                    || it.myMemberType == 4
            binding.btnLeaveRoom.isVisible = enableLeave
            binding.dividerLeaveGroup.isVisible = enableLeave
            // The "all members" button needs more than eight members: 8 hides it and 9 shows it.
            binding.btnAllMember.isVisible = it.userCount.members > 8

            // A pending icon alone does not show the auditing label; only a pending bulletin or
            // name does.
            if (it.metaInfo.auditingBulletin.isNotEmpty() || it.metaInfo.auditingName.isNotEmpty()) {
                binding.roomLabelAuditing.isVisible = true
                // 200.dp
                binding.roomName.maxWidth = ViewUtils.dpToPx(activity, 200.0f).toInt()
            } else {
                binding.roomLabelAuditing.isVisible = false
                // 240.dp
                binding.roomName.maxWidth = ViewUtils.dpToPx(activity, 240.0f).toInt()
            }
            if (it.metaInfo.roomType == 1) {
                binding.switchNotification.isVisible = false
            } else {
                binding.switchNotification.isVisible = true
                // If no conversation exists for imRoomId, the switch is shown unchecked.
                val muted = PluginManager.getApi(RoomService::class.java)
                    .getRoomOwner()
                    .getConversation(it.imRoomId)
                    ?.isMute ?: false
                binding.switchNotification.setChecked(muted)
            }
        }
    }
}
