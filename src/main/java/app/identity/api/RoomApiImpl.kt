/*
 * Implements the room service interfaces by passing calls on to the room activity that is
 * currently started, the room session manager, the room repository and shared preferences.
 * Navigation methods build intents or call the activity's static entry points. Query methods read
 * the current session, and suspend methods call the repository. Many methods quietly do nothing
 * when `PiRoomActivity.startedInstance` or its session is null. The only mutable state is the
 * stored auth callback and the flag that keeps `createNewUserRoom` from running twice at once.
 */
package app.identity.api

import app.room.data.share
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.base.utils.createdRoomKeyPrefix
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getAppResources
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import app.room.IRoomService
import app.room.data.RoomSessionManager
import app.room.data.broadcastJob
import app.room.events2.CreateRoomSuccessJob
import app.room.events2.RoomEvents
import app.room.events2.broadcastEventJob
import app.room.game.guide.popup.BystanderGuide
import app.room.intro.UserInfoCard
import app.room.layout.RoomPermissionSource
import app.party.room.payload.RoomService as RoomRepository
import app.router.route.RouteOpener
import app.router.route.Router
import app.share.panel.RoomShareScene
import app.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.android.pi.room.detail.RoomDetailActivity
import com.bytedance.android.pi.room.model.CreateRoomLogData
import com.bytedance.android.pi.room.model.CreatedRoom
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.p2p.P2pRoomDetailActivity
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.roomlist.RoomListActivity
import com.bytedance.android.pi.util.AppLocation
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONObject
import room.model.RoomList

class RoomApiImpl : RoomService, RoomApi, IRoomService {
    /**
     * Stored here and also handed to `RoomPlugin` in `setAuthApi`, so both places hold the same
     * instance.
     */
    private var callback: AuthApi? = null
    /**
     * Set while `createNewUserRoom` is in progress. Every return after it is set resets it to
     * false, including when `createRoom` throws.
     */
    private var isCreatingNewUserRoom = false
    override fun setAuthApi(authApi: AuthApi) {
        callback = authApi
        RoomPlugin.getInstance().authApi = authApi
    }

    /**
     * Only shows the card when the caller is a `PiRoomActivity`, because the card needs that
     * activity's fragment manager. With any other activity nothing happens.
     */
    override fun openRoomPage(activity: Activity, hostUid: Long) {
        if (activity is PiRoomActivity) {
            UserInfoCard.show(activity.supportFragmentManager, uid = hostUid)
        }
    }

    /**
     * Parameters are renamed on the way through: `isOwner` becomes `autoJoin`, `isCamera` becomes
     * `showGuide`, and `direction` becomes `source`.
     */
    override fun showRoom(context: Context, uid: Long, isOwner: Boolean, isCamera: Boolean, direction: Int, from: AppLocation) {
        PiRoomActivity.enterRoom(context, uid = uid, autoJoin = isOwner, showGuide = isCamera, source = direction, location = from)
    }

    override fun enterRoom(
        context: Context,
        roomId: Long,
        untilRoomEnter: Int,
        extraId: Long,
        isRoomIdForEnter: Boolean,
        from: AppLocation,
        extraInfo: RoomInfo?
    ) {
        PiRoomActivity.enterRoom(
            context,
            roomId = roomId,
            source = untilRoomEnter,
            activityId = extraId,
            showGuide = isRoomIdForEnter,
            location = from,
            roomInfo = extraInfo,
        )
    }

    /**
     * Same as `enterRoom`, except the id is passed as `imId` instead of `roomId`.
     */
    override fun enterImRoom(
        context: Context,
        imRoomId: Long,
        untilRoomEnter: Int,
        extraId: Long,
        isRoomIdForEnter: Boolean,
        from: AppLocation,
        extraInfo: RoomInfo?
    ) {
        PiRoomActivity.enterRoom(
            context,
            imId = imRoomId,
            source = untilRoomEnter,
            activityId = extraId,
            showGuide = isRoomIdForEnter,
            location = from,
            roomInfo = extraInfo,
        )
    }

    /**
     * Returns without doing anything when there is no started activity or session, when the room's
     * `errorCode` is not 0, or when its visibility is one of the session's forbidden statuses.
     */
    override fun joinRoom(context: Context, fromUid: Long) {
        val session = PiRoomActivity.startedInstance?.session
        val room = session?.roomInfo?.takeIf {
            it.errorCode == 0 && !CommonUtils.isVisibilityIn(
                it,
                session.enterRoomParam.forbiddenVStatuses
            )
        } ?: return
        val roomId = room.metaInfo.roomId
        // Room type 1 opens the P2P detail page only when `fromUid` is positive, so type 1 with
        // `fromUid` 0 does nothing. Every other type opens the regular detail page whatever
        // `fromUid` is.
        if (room.metaInfo.roomType == 1) {
            if (fromUid > 0) {
                P2pRoomDetailActivity.start(context, roomId, fromUid)
            }
        } else {
            RoomDetailActivity.start(context, roomId)
        }
    }

    /**
     * A room counts as open whenever the session manager holds non-null room info.
     */
    override fun isRoomOpen(): Boolean {
        return RoomSessionManager.currentRoomInfo != null
    }

    override fun getCurrentRoom(): RoomInfo? = RoomSessionManager.currentRoomInfo

    override val roomPkgName: String
        get() = PiRoomActivity::class.java.name

    override fun observeRoomInfo(): Flow<RoomInfo> {
        // With no current session, the result is a one-shot flow that emits `RoomInfo.DEFAULT`
        // once. It does not follow a session that starts later.
        return RoomSessionManager.currentSession?.roomInfoFlow ?: flow { emit(RoomInfo.DEFAULT) }
    }

    override fun updateRoomTitle(roomId: Long, imRoomId: Long, type: Int, title: String) {
        PiRoomActivity.startedInstance?.presenter?.updateImPanel(
            roomId, imRoomId, type, title
        )
    }

    override fun addGameGuide(gameGuide: RoomPermissionSource) {
        PiRoomActivity.startedInstance?.presenter?.gamePresenter?.streamController?.addGuide(gameGuide)
    }

    /**
     * Returns false only when the bystander guide cannot manage and both guide flags are already
     * stored as true. For example, with no started activity and only the avatar-move flag set, it
     * returns true.
     */
    override fun shouldShowGameGuide(): Boolean {
        val isGuideShowing = if (PiRoomActivity.startedInstance != null) {
            BystanderGuide(PiRoomActivity.startedInstance!!, PiRoomActivity.startedInstance!!.presenter).canManage()
        } else {
            false
        }
        if (!isGuideShowing) {
            val sp = CommonSpStore.instance
            if (sp.getBooleanWithDefault("game_guide_avatar_move_had_shown", false)
                && sp.getBooleanWithDefault("game_guide_change_camera_had_shown", false)
            ) {
                return false
            }
        }
        return true
    }

    override fun logCreateRoom(createRoomLogData: CreateRoomLogData) {
        // Fire-and-forget in `GlobalScope`, so the job is not tied to any activity or session
        // lifecycle.
        GlobalScope.launch {
            CreateRoomSuccessJob(createRoomLogData).execute()
        }
    }

    override suspend fun createRoom(
        context: Context,
        name: String,
        type: Int,
        topics: List<RecommendedUser>,
        capacity: Int,
        userInfo: UserInfo
    ): CreatedRoom {
        val resp = RoomRepository.createRoomToServer(
            context,
            name,
            type,
            topics,
            capacity,
            userInfo,
        )
        // A null response, or a non-zero code, gives all ids -1. The error code is the response's
        // code, or -1 when the response or its base response is null. A null `baseResponse` also
        // takes this branch, because null is not equal to 0.
        return if (resp == null || resp.baseResponse?.code != 0) {
            CreatedRoom(
                imRoomId = -1L,
                roomId = -1L,
                gameRoomId = -1L,
                errorCode = resp?.baseResponse?.code ?: -1
            )
        } else {
            CreatedRoom(
                imRoomId = resp.imRoomId,
                roomId = resp.roomId,
                gameRoomId = resp.gameRoomId
            )
        }
    }

    override fun saveRoomName(roomId: Long, msg: String) {
        // Does nothing when there is no started session or the room has an error code.
        val session = PiRoomActivity.startedInstance?.session ?: return
        val callbacks = session.sessionCallbacks
        val room = callbacks.session.roomInfo
        if (room != null && room.errorCode == 0) {
            val currentSession = callbacks.session
            // The event broadcast runs in `GlobalScope`, while the room-name broadcast below runs
            // in the session's own coroutine scope.
            GlobalScope.launch {
                broadcastEventJob(currentSession)
            }
            callbacks.session.coroutineScope.launch {
                callbacks.broadcastJob(room, roomId, msg)
            }
        }
    }

    override fun clearRoom() {
        val activity = PiRoomActivity.startedInstance ?: return
        // Shares only while the activity reports itself as started.
        if (activity.started) {
            activity.session?.sessionCallbacks?.share(activity, RoomShareScene.ROOM_SHARE)
        }
    }

    override suspend fun fetchRoomInfos(uids: LongArray): Map<String, RoomInfo> {
        return RoomRepository.getRoomInfoByImId(uids)
    }

    override suspend fun loadRoomInfos(roomId: Long): Map<String, RoomInfo> {
        // Wraps the single id in an array and returns the repository's map unchanged.
        return RoomRepository.getRoomInfo(longArrayOf(roomId))
    }

    @Throws(NetworkException::class)
    override suspend fun fetchRoomList(
        roomType: IntArray,
        subTypes: IntArray,
        direction: Int,
        cursor: Long,
        count: Int
    ): RoomList? {
        // Always passes 0L as the user id argument.
        return RoomRepository.getRoomListByUserId(roomType, subTypes, 0L, direction, cursor, count)
    }

    override suspend fun createNewUserRoom(): Boolean {
        val sp = CommonSpStore.instance
        PiLog.i("Room@Pi", "RoomApiImpl.createNewUserRoom: isCreatingNewUserRoom = $isCreatingNewUserRoom")
        // A second call while one is running returns false at once instead of waiting.
        if (isCreatingNewUserRoom) {
            return false
        }
        isCreatingNewUserRoom = true
        // Waits 3000 ms before reading the created flag. This is a suspension, so the caller's
        // coroutine is held for that time.
        delay(3000)
        // The key is built from `createdRoomKeyPrefix()`, so each prefix value has its own flag.
        val key = createdRoomKeyPrefix() + "isCreatedRoom"
        val isCreated = sp.getBooleanWithDefault(key, false)
        PiLog.i("Room@Pi", "RoomApiImpl.createNewUserRoom: created = $isCreated")
        if (isCreated) {
            isCreatingNewUserRoom = false
            return false
        }
        val profileApi = PluginManager.getApi(ProfileApi::class.java)
        // `fetchUserInfo(true)` returning null ends the attempt with false and clears the
        // in-progress flag.
        val userInfo = profileApi.fetchUserInfo(true) ?: run {
            isCreatingNewUserRoom = false
            return false
        }
        // Uses the short-id string when an auditing nickname exists or the nickname is empty. If
        // the short id is also empty, the uid goes in its place, so uid 42 gives the template
        // filled with "42".
        val roomName = if (userInfo.auditingNickname.isNotEmpty() || userInfo.nickname.isEmpty()) {
            getAppResources().getString(
                R.string.home_launch_room_short_id,
                userInfo.shortId.ifEmpty { userInfo.uid.toString() }
            )
        } else {
            getAppResources().getString(R.string.home_launch_room, userInfo.nickname)
        }
        // `finally` clears the flag even if `createRoom` throws. The exception still reaches the
        // caller.
        val res = try {
            createRoom(getAppContext(), roomName, 2, emptyList(), 2, userInfo)
        } finally {
            isCreatingNewUserRoom = false
        }
        PiLog.i("Room@Pi", "RoomApiImpl.createNewUserRoom: res = $res")
        // Error code 10121 is treated like success. Either one stores the flag, so later calls
        // return false after the delay.
        if (res.errorCode == 0 || res.errorCode == 10121) {
            sp.putBoolean(key, true)
            return true
        }
        return false
    }

    override fun startRoomList(context: Context, uid: Long) {
        val intent = Intent(context, RoomListActivity::class.java)
        intent.putExtra("uid", uid)
        // The intent is reported first. If the monitor then intercepts it, a toast is shown
        // instead of starting the activity.
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            context.startActivity(intent)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
    }

    override suspend fun toRoomJson(roomInfo: RoomInfo): JSONObject {
        // Always passes true as the second argument.
        return RoomEvents.toEventJson(roomInfo, true)
    }

    override fun showRoomDialog(context: Context, isConvertedFromUserRoom: Boolean) {
        // The route is built with an empty third argument and opened with null as the first
        // argument of `open`.
        val scheme = "bratedor://room_create"
        val intent = Router.instance
            .newRoute(context, scheme, "")
        RouteOpener.open(null, intent.openDelegate, intent)
    }

    override suspend fun submitRoomAction(code: String): BasicResponse? {
        // Passes the code straight to the repository's `invite`. A null response is returned as
        // is.
        return RoomRepository.invite(code)
    }

}
