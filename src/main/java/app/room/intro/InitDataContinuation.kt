/*
 * Collects the session's room-info flow for the presenter and reacts to each emission, skipping
 * the RoomInfo.DEFAULT value. An error code of 0 runs the first-entry check, sets up page content
 * and pushes room updates, while any other code shows a ban banner or leaves the page with a
 * toast. State shared with the presenter (session.enabled, pageShowSent, initDone and peerUid)
 * decides which steps run again, so repeated emissions do not repeat one-time setup.
 */
package app.room.intro

import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.RoomPresenter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * collect only returns when the flow completes, so this call stays suspended for as long as the
 * flow keeps emitting.
 */
private suspend fun RoomPresenter.initData() {
    session.roomInfoFlow
        .collect { room ->
            if (room == RoomInfo.DEFAULT) {
                // Returning from the lambda skips only this emission; collection continues with
                // the next value.
                return@collect
            }
            when (room.errorCode) {
                0 -> {
                    // enabled is read and then cleared, so this visibility check runs only on the
                    // first successful emission.
                    val isFirst = session.enabled
                    session.enabled = false
                    if (isFirst && CommonUtils.isVisibilityIn(
                            room,
                            session.enterRoomParam.forbiddenVStatuses
                        )
                    ) {
                        activity.toastOnNextPage(R.string.room_main_msg_cant_enter_room_due2_v_status)
                        activity.finishDirectly()
                        return@collect
                    }
                    binding.topBarBg.z = 0f
                    if (!pageShowSent) {
                        // Room type 1 needs a peer uid before fragments are built. A positive uid
                        // from the enter parameters is used at once; otherwise fetch1v1Info runs
                        // in a new coroutine on the activity's lifecycle scope, so this collector
                        // does not wait for it.
                        if (room.metaInfo.roomType == 1) {
                            if (session.enterRoomParam.uid > 0) {
                                PiLog.i(
                                    "Room@Pi",
                                    "RoomPresenter.fetch1v1Info: use uid from session.enterRoomParam"
                                )
                                this.peerUid = session.enterRoomParam.uid
                                session.preemptTimestamp = session.enterRoomParam.uid
                                initPeerInfo()
                                initFragments(room)
                            } else {
                                activity.lifecycleScope.launch {
                                    fetch1v1Info(room, this@initData)
                                }
                            }
                        } else {
                            initFragments(room)
                        }
                    }
                    // Each code-0 emission for a room that is not type 1 refreshes the room info,
                    // even after pageShowSent is set.
                    if (room.metaInfo.roomType != 1) {
                        updateRoomInfo(room, false)
                    }
                    // initDone makes bindRoomInfo run once per presenter, on the first code-0
                    // emission that passes the visibility check.
                    if (!initDone) {
                        initDone = true
                        // 进入房间的后续操作
                        bindRoomInfo(room)
                    }
                }
                else -> {
                    // For error code 10113, entries from an activity card finish with a toast; any
                    // other entry shows the room's ban banner.
                    if (room.errorCode == 10113) {
                        if (session.enterRoomParam.from.fromActivityCard) {
                            activity.finishAndToast(
                                activity.getString(R.string.room_main_msg_room_ban_from_activity_card)
                            )
                        } else {
                            showMsgBan(false)
                        }
                    } else {
                        // 有服务端提示时优先展示服务端提示
                        val message = when (room.errorCode) {
                            // Only 10108 and 10109 can use errorMessage. For example, 10109 with
                            // an empty message toasts the onlooker-limit string, while 10114,
                            // 10115 and any other code always map to fixed local strings.
                            10108 -> if (room.errorMessage.isNotEmpty()) {
                                room.errorMessage
                            } else {
                                activity.getString(R.string.room_main_apply_room_msg_exceed_limit)
                            }
                            10109 -> if (room.errorMessage.isNotEmpty()) {
                                room.errorMessage
                            } else {
                                activity.getString(R.string.room_main_msg_enter_room_onlooker_exceed_limit)
                            }
                            10114 -> activity.getString(R.string.room_main_msg_no_perm_to_friend_group)
                            10115 -> activity.getString(R.string.room_main_msg_no_perm_to_1v1_group)
                            else -> activity.getString(R.string.room_main_msg_enter_room_failed)
                        }
                        activity.toastOnNextPage(message)
                        activity.finishDirectly()
                    }
                }
            }
        }
}
