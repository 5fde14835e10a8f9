package app.room.data

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.party.bean.PartyDetails
import app.core.locator.PluginManager
import app.party.api.PartyApi
import app.party.room.payload.IntroductionJson
import app.party.room.payload.RoomService
import app.room.partylist.RoomPartyListDialog
import app.share.panel.RoomShareScene
import app.share.panel.ShareRoomPanelAction
import app.share.panel.SharePanelHelper
import app.share.token.ShareTokenService.ShareTokenPage
import app.share.token.ShareTokenService
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoomManageManager(val session: RoomSessionManager.RoomSession) {

    @Volatile
    private var cachedIntro: String? = null

    /**
     * Keeps the room info of the entered session fresh until its scope ends: refreshes after 1 s,
     * then with a growing pause (2, 4, 6, 8 s) up to one refresh every 10 s.
     */
    suspend fun start() {
        var attempt = 0
        while (true) {
            val delayMillis = (attempt * 2000L).coerceAtLeast(1000L).coerceAtMost(10000L)
            delay(delayMillis)
            attempt++
            RoomSessionManager.doRefreshRoomInfo(session)
        }
    }

    suspend fun setJoinPerm(isPublic: Boolean): Boolean {
        val joinPerm =
            if (isPublic) 1 else 2
        val json = RoomSessionManager.getRoomParams()?.apply {
            put("apply_room_setting", joinPerm)
        } ?: return false

        val res = RoomService.modifyRoom("setJoinPerm", json)
        if (res != 0) {
            return false
        }
        // Only a room that loaded without error is replaced by an updated copy.
        session.roomInfoFlow.update { info ->
            if (info.errorCode == 0) {
                info.clone().also {
                    it.metaInfo.joinPerm = joinPerm
                    it.session = session
                }
            } else {
                info
            }
        }
        return true
    }


    suspend fun setIntro(content: String): BasicResponse? {
        val roomInfo = session.roomInfo ?: return null
        if (roomInfo.errorCode != 0) return null
        // Surrounding whitespace is dropped before sending, and that trimmed text is what gets
        // cached.
        val newIntroContent = content.trim()
        val result = RoomService.roomAction(
            roomId = roomInfo.metaInfo.roomId,
            actionType = 2,
            argsCb = IntroductionJson(introduction = newIntroContent),
        )
        // The cache holds the trimmed text and changes only on a zero base code, so a failed or
        // null response leaves the previous intro in place.
        if (result != null && result.baseResp.code == 0) {
            cachedIntro = newIntroContent
        }
        return result
    }

    suspend fun transferOwnership(transferTarget: Long): BasicResponse? {
        val roomInfo = session.roomInfo ?: return null
        val response = RoomService.opManager(
            roomId = roomInfo.metaInfo.roomId,
            userId = transferTarget,
            opName = "transferOwner",
            action = "/pi/api/room/transfer_owner"
        )
        if (response != null && response.baseResp.code == 0) {
            // After a successful transfer the caller's member type becomes 2. Unlike setIntro,
            // this proceeds even when the loaded room carries an error code.
            session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().also {
                        it.myMemberType = 2
                        it.session = session
                    }
                } else {
                    info
                }
            }
        }
        return response
    }

    /**
     * The default of -1 leaves "progress" out of the request. The local progress changes only for
     * a positive value.
     */
    suspend fun updatePlayStateInServer(playState: Int, progressMs: Long = -1): Boolean {
        val json = RoomSessionManager.getRoomParams()?.apply {
            put("play_order", playState)
            if (progressMs >= 0) {
                put("progress", progressMs)
            }
        } ?: return false
        val res = RoomService.modifyRoom("updatePlayState", json)
        if (res != 0) {
            return false
        }
        session.roomInfoFlow.update { info ->
            if (info.errorCode == 0) {
                info.clone().also {
                    it.metaInfo.playInfo.let { playInfo ->
                        playInfo.playState = playState
                        if (progressMs > 0) {
                            playInfo.progressMs = progressMs
                        }
                    }
                    it.session = session
                }
            } else {
                info
            }
        }
        return true
    }

    suspend fun seekVideoInServer(progressMs: Long): Boolean {
        val json = RoomSessionManager.getRoomParams()?.apply {
            put("progress", progressMs)
        } ?: return false
        val res = RoomService.modifyRoom("seekVideo", json)
        if (res != 0) {
            return false
        }
        session.roomInfoFlow.update { info ->
            if (info.errorCode == 0) {
                info.clone().also {
                    it.metaInfo.playInfo = it.metaInfo.playInfo.copy(
                        progressMs = progressMs,
                        fetchTime = SystemClock.uptimeMillis(),
                    )
                    it.session = session
                }
            } else {
                info
            }
        }
        return true
    }

    private suspend fun queryIntro(): String {
        val info = session.roomInfo ?: return ""
        val scope = CommonUtils.currentUserId()
        // The lookup is keyed by the current user's id, and only that user's entry is read.
        val detail = RoomService.getRoomUserInfo(
            info.metaInfo.roomId, true, longArrayOf(scope)
        )?.get(scope)
        return detail?.intro?.content ?: ""
    }

    suspend fun getIntro(): String {
        // A fetched value is cached even when it is empty, including the empty string returned
        // when no room is loaded, so later calls skip the query until a successful setIntro
        // overwrites it.
        val intro = cachedIntro ?: return queryIntro()
            .also { cachedIntro = it }
        return intro
    }


    internal suspend fun joinGroup(applyMsg: String) {
        val roomInfo = session.roomInfo ?: return
        val res = RoomService.joinGroup(roomInfo.metaInfo.roomId, applyMsg)
        PiLog.i("Room@Pi", "RoomManageManager.joinGroup: res = $res")
        // Only 0 and 10110 change local state. Other codes either show a toast or are ignored
        // after logging.
        when (res) {
            0 -> session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().also {
                        it.applyRoomStatus = 1
                        it.session = session
                    }
                } else {
                    info
                }
            }
            10110 -> session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().also {
                        it.myMemberType = 2
                        it.applyRoomStatus = 2
                        it.session = session
                    }
                } else {
                    info
                }
            }
            // Toasts are shown on the main thread.
            10108 -> withContext(Dispatchers.Main) {
                ToastUtils.showResource(CommonUtils.getContext(), R.string.room_main_apply_room_msg_exceed_limit)
            }
            10118 -> withContext(Dispatchers.Main) {
                ToastUtils.showResource(CommonUtils.getContext(), R.string.room_main_apply_room_msg_invalid_apply_msg)
            }
            else -> {}
        }
    }

    fun showRoomMeta(context: Context) {
        val info = session.roomInfo ?: return
        PluginManager.getApi(PartyApi::class.java).openRoom(context, info.metaInfo)
    }

    fun share(activity: FragmentActivity, shareScene: RoomShareScene) {
        val info = session.roomInfo ?: return
        activity.lifecycleScope.launch {
            val roomId = info.metaInfo.roomId
            // Detail shares of type-2 rooms skip the fetch. Elsewhere only the first 20 activities
            // are listed, and a failed or null response yields an empty list.
            val partyDetailList = if (info.metaInfo.roomType == 2 &&
                shareScene == RoomShareScene.ROOM_DETAIL
            ) {
                emptyList()
            } else {
                RoomService.getActivitiesOfRoom(
                    roomId,
                    20,
                    0L,
                )?.takeIf { it.baseResp.code == 0 }?.activityInfos ?: emptyList()
            }.map { _activity ->
                PartyDetails(
                    _activity.partyMeta,
                    emptyList(),
                    emptyList(),
                    _activity.isBooked,
                    _activity.participantCount,
                    _activity.participantList ?: emptyList(),
                )
            }.toList()

            // Type-1 rooms show their party list instead of a share panel.
            if (info.metaInfo.roomType == 1) {
                RoomPartyListDialog(activity, partyDetailList)
                    .show()
            } else {
                // A share panel that is already showing is not opened a second time.
                val sharePanel = SharePanelHelper.sharePanel
                if (sharePanel == null || !sharePanel.isShowing) {
                    // The icon loads in its own coroutine while the token query runs, so the panel
                    // action is given the reference rather than a bitmap and can read the icon
                    // once loading has finished.
                    Ref.ObjectRef<Bitmap>().apply {
                        activity.lifecycleScope.launch {
                            this@apply.element = SharePanelHelper.loadRoomIcon(
                                activity,
                                info.metaInfo.roomIcon.let {
                                    // An empty icon URL becomes this placeholder, and the panel
                                    // action below gets the same substitution, so both see the
                                    // same value.
                                    it.ifEmpty { "[no-icon]" }
                                }
                            )
                        }
                        ShareTokenService.queryShareToken(
                            ShareTokenPage.Room,
                            shareUid = roomId,
                            callback = ShareRoomPanelAction(
                                activity = activity,
                                scene = shareScene,
                                roomId = roomId,
                                roomType = info.metaInfo.roomType,
                                headIcon =
                                info.metaInfo.roomIcon.let { if (it.isEmpty()) "[no-icon]" else it },
                                imRoomId = info.imRoomId,
                                name = info.metaInfo.name,
                                desc = info.metaInfo.bulletin,
                                memberCount = info.userCount.members,
                                partyDetails = partyDetailList,
                                coverImage = this,
                            ),
                        )
                    }
                }
            }
        }
    }

    fun sendVideoControl(type: String, progressMs: Long = -1) {
        val json = org.json.JSONObject()
        json.put("type", "video-ctrl")
        json.put("op", type)
        if (progressMs >= 0) {
            // The position is sent only for a non-negative value, so the default of -1 leaves it
            // out.
            json.put("position", progressMs)
        }
        sendMessage(json.toString())
    }

    fun sendMessage(content: String): Boolean {
        val messageSender = session.sessionJobCollector
        val roomInfo = messageSender.session.roomInfo ?: return false
        // The result means only that a send was launched, not delivered. GlobalScope keeps the
        // send running after the calling screen is gone.
        GlobalScope.launch { messageSender.sendControlMsgCoroutine(roomInfo, content) }
        return true
    }
}
