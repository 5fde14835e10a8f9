/*
 * Tracks room sessions in a list where the last entry is the candidate for reuse and one session
 * is current. enterRoom either reuses the last session and raises its reference count, or creates
 * a new one and runs doEnterRoom. doEnterRoom preempts the current session, waits for the previous
 * exit job, logs in, and on success wires the IM listener, media, audio listener and refresh loops
 * into the session's coroutine scope. exitRoom lowers the count and at zero calls doExitRoom,
 * which cancels that scope, undoes the wiring and stores the exit request in exitJob for the next
 * enter to wait on. A foreground listener registered in init sets exitRoomIfWeCan while the app is
 * in the background.
 */
package app.room.data

import android.os.Looper
import android.os.SystemClock
import com.bytedance.android.pi.log.PiDebug
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.data.EnterRoomParam
import com.ss.android.agilelogger.ALog
import app.log.registry.LogFormatterRegistry.LogType
import app.room.events.ForegroundListener
import app.room.events.ForegroundTracker
import app.room.events.SequencedTasksPause
import app.room.events2.EnterRoomEvent
import app.room.events2.EnterRoomEvent2
import app.room.media.MediaManager
import app.party.room.payload.RoomService as RoomApi
import app.im.RoomService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.main.friend.randomString
import app.pi.util.CancelableCoroutineScope
import app.pi.util.MainHandlerHolder
import scene.SceneManager
import report.ReportManager.ReportType
import pi.unity.bridge.handlers.UnityBridge
import game.viewmodel.tasks.UnityScenes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject

object RoomSessionManager {

    private const val TAG = "Room@Pi"

    /** 上一次退出房间的异步任务  */
    private var exitJob: Job? = null

    /**
     * Set by doEnterRoom after it preempts the previous session. doExitRoom clears it only if it
     * still points at the exiting session, so it is null between an exit and the next enter.
     */
    internal var currentSession: RoomSession? = null

    /** Set when the room page is asked to enter a room; read once by the next new session. */
    @JvmStatic var enterTimeMillis: Long = 0

    /** Room info the caller already had when it asked to enter; the next session starts from it if it matches. */
    @JvmStatic var pendingRoomInfo: RoomInfo? = null

    /** 应用进入后台后置为 true，回到前台时重置  */
    internal var exitRoomIfWeCan: Boolean = false

    /** 应用进入后台时启动的任务，回到前台时取消  */
    private var backgroundJob: Job? = null

    /**
     * Sessions in the order they were entered. enterRoom only tests the last entry for reuse, and
     * exitRoom removes the last occurrence. A preempted session stays here while another one is
     * current, so the list can hold several sessions.
     */
    private val sessions = mutableListOf<RoomSession>()

    /**
     * The DEFAULT placeholder is compared by identity and hidden, so this is null both when there
     * is no session and when the session's info has not loaded yet.
     */
    val currentRoomInfo: RoomInfo?
        get() = currentSession?.roomInfoFlow?.value?.takeIf { it !== RoomInfo.DEFAULT }

    internal val sessionStateHolder = RoomModificationManager()
    /**
     * Read in onBackground: while its floatingRoom is showing, the current session's showType is
     * not switched to "background".
     */
    internal val sessionListener = ImConnectionWatcher()

    /**
     * Runs once, when the object is first used, and adds the foreground/background listener to the
     * tracker's shared list.
     */
    init {
        val listener = object : ForegroundListener {
            override fun onForeground() {
                PiLog.i(TAG, "RoomSessionManager.onAppForeground: ")
                // Clears the flag that makes exitRoom preempt sessions that still have references.
                // Cancelling backgroundJob also stops the flag from being set if onBackground's
                // coroutine has not run yet.
                exitRoomIfWeCan = false
                val job = backgroundJob
                if (job != null) {
                    backgroundJob = null
                    job.cancel()
                }
                val session = currentSession
                if (session != null) {
                    val pauseTracker = session.sessionStateHolder.pendingEvents
                    // Ends a pause on the current session's pending events that is still marked as
                    // delaying: it clears the flag and cancels the tracker's job.
                    if (pauseTracker.delaying) {
                        pauseTracker.delaying = false
                        pauseTracker.currentJob?.cancel()
                    }
                }
            }

            override fun onBackground() {
                PiLog.i(TAG, "RoomSessionManager.onAppBackground: ")
                // The flag is set from a coroutine posted to the main dispatcher, not directly.
                // This gives onForeground a chance to cancel it when the app returns quickly. Once
                // the flag is set, exitRoom preempts a session that still has references.
                backgroundJob = GlobalScope.launch(Dispatchers.Main) {
                    exitRoomIfWeCan = true
                }
                val session = currentSession
                if (session != null) {
                    val pauseTracker = session.sessionStateHolder.pendingEvents
                    // Pauses the current session's pending events for 2000 ms. Main.immediate runs
                    // this at once when the caller is already on the main thread.
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        SequencedTasksPause(pauseTracker, 2000L).pause()
                    }
                    // Comparing with `!= true` also treats a null floatingRoom as not showing, so
                    // the showType change happens in that case.
                    if (sessionListener.floatingRoom?.showing != true) {
                        session.sessionStateHolder.showType = "background"
                    }
                }
            }
        }
        val listeners = ForegroundTracker.listeners
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 构造包含当前房间 ID 的参数
     *
     * @param roomInfo 房间信息
     * @return 房间参数，房间信息为空时返回 null
     */
    fun getRoomParams(roomInfo: RoomInfo? = currentRoomInfo): JSONObject? {
        // The default argument is evaluated at call time, so a call with no arguments uses the
        // current room. Example: room id 42 gives {"room_id":42}. With no room the result is null,
        // not an empty object.
        if (roomInfo == null) {
            return null
        }
        val params = JSONObject()
        params.put("room_id", roomInfo.metaInfo.roomId)
        return params
    }

    /**
     * 创建会话协程作用域
     *
     * 用于管理会话相关的异步操作
     *
     * @return 可取消的协程作用域
     */
    private fun createSessionScope(): CancelableCoroutineScope {
        // SupervisorJob keeps one failing child from cancelling its siblings. Each call returns a
        // fresh scope, which reInit needs because a cancelled scope cannot start new coroutines.
        return CancelableCoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    // region 会话生命周期管理

    /**
     * 房间会话类
     *
     * 封装单个房间会话相关的所有资源和状态
     *
     * @property enterRoomParam 进入房间的参数
     * @property refCounter 引用计数，用于管理多次进入/退出
     * @property roomInfoFlow 房间信息状态流，如果没有房间信息则值为 RoomInfo.DEFAULT
     */
    class RoomSession(
            @JvmField val enterRoomParam: EnterRoomParam = EnterRoomParam(),
            @JvmField var refCounter: Int = 0,
            @JvmField val roomInfoFlow: MutableStateFlow<RoomInfo> = MutableStateFlow(RoomInfo.DEFAULT)
    ) {

        /** IM 房间 Token  */
        @JvmField var imRoomToken: String? = null

        /** 房间会话密钥  */
        @JvmField var roomSessionKey: String? = null

        /** 进入房间时的错误码  */
        @JvmField var errorCodeWhileEnterRoom: Int = 0

        /** 房间统计上报器  */
        @JvmField var roomStatsReporter: EnterRoomEvent? = null

        /** 会话是否已被抢占  */
        @JvmField var preempted: Boolean = false

        /** 为 true 时退出房间不请求退出接口  */
        @JvmField var isExitDirect: Boolean = false

        /**
         * Started from doEnterRoom through start(), inside the session scope, after a successful
         * login.
         */
        @JvmField val sessionCallbacks: RoomManageManager = RoomManageManager(this)

        /** 房间音频管理器  */
        @JvmField val mediaManager: MediaManager = MediaManager(this)

        /** IM 消息收集器  */
        @JvmField val sessionJobCollector: ImMessageManager = ImMessageManager(this)

        /**
         * Holds the audio state listener and the cached callback that doEnterRoom adds the
         * listener to and doExitRoom removes it from.
         */
        @JvmField val sessionUserState: RoomSessionManager2 = RoomSessionManager2(this)

        /** The 1v1 call state: app status and the waiting call messages. */
        @JvmField val callManager: CallManager = CallManager()

        /** 会话协程作用域  */
        @JvmField var coroutineScope: CancelableCoroutineScope = createSessionScope()

        /**
         * -1 means no timestamp. For roomType 1, canResume returns true only when this has been
         * set.
         */
        @JvmField var preemptTimestamp: Long = -1

        /**
         * Takes its `from` value from the enter parameters. Its pendingEvents are paused on
         * background, and its showType and pendingShowType are written by this object.
         */
        @JvmField val sessionStateHolder: EnterRoomEvent2 = EnterRoomEvent2(this).also {
            it.from = enterRoomParam.from
        }

        @JvmField var enabled: Boolean = true

        /** 与进入参数匹配的预加载房间信息  */
        @JvmField val initialRoomInfo: RoomInfo? = RoomSessionManager.pendingRoomInfo?.takeIf {
            // Evaluated once, at construction, against whatever pendingRoomInfo holds then; the
            // property is not cleared here. Ids of -1 and 0 count as unset. Example: pending
            // roomId 42 with enterRoomParam.roomId 42 is kept. Pending roomId 0 with imRoomId 7
            // and param imId 7 is also kept.
            val roomId = it.metaInfo.roomId
            val imRoomId = it.imRoomId
            roomId != -1L && roomId != 0L && enterRoomParam.roomId == roomId
                    || imRoomId != -1L && imRoomId != 0L && enterRoomParam.imId == imRoomId
        }

        /**
         * 获取房间信息
         *
         * @return 房间信息，如果未初始化则返回 null
         */
        val roomInfo: RoomInfo?
            get() {
                // The comparison is by identity, so only the shared DEFAULT instance counts as not
                // loaded.
                return this.roomInfoFlow.value.takeIf { it !== RoomInfo.DEFAULT }
            }

        /**
         * 判断会话是否可以恢复
         *
         * @return true 可以恢复，false 不可以恢复
         */
        val canResume: Boolean
            get() {
                // Needs three things: a token, which is set after a login that passes the validity
                // check and cleared by doExitRoom; loaded info with errorCode 0 and a visibility
                // status not in the forbidden list; and, for roomType 1, a recorded
                // preemptTimestamp.
                if (this.imRoomToken == null) {
                    return false
                }
                val roomInfo: RoomInfo = this.roomInfo
                        ?.takeIf { it.errorCode == 0 && it.metaInfo.visibilityStatus !in enterRoomParam.forbiddenVStatuses }
                        ?: return false
                if (roomInfo.metaInfo.roomType == 1) {
                    return preemptTimestamp != -1L
                } else return true
            }

        /**
         * 判断是否匹配指定的房间 ID
         *
         * @param roomId 房间 ID
         * @param imRoomId IM 房间 ID
         * @param uid 用户 UID
         * @return true 匹配，false 不匹配
         */
        fun matchesRoom(roomId: Long, imRoomId: Long, uid: Long): Boolean {
            // Each of the three ids is compared with the stored enter parameters, and -1 and 0 are
            // skipped. If none match, the check falls back to the loaded valid room info. Example:
            // a session entered by uid 5 that loaded room 42 still matches enterRoom(roomId = 42).
            if (roomId != -1L && roomId != 0L && this.enterRoomParam.roomId == roomId) {
                return true
            }
            if (imRoomId != -1L && imRoomId != 0L && this.enterRoomParam.imId == imRoomId) {
                return true
            }
            if (uid != -1L && uid != 0L && this.enterRoomParam.uid == uid) {
                return true
            }
            val roomInfo = this.roomInfo
                    ?.takeIf { it.errorCode == 0 && it.metaInfo.visibilityStatus !in enterRoomParam.forbiddenVStatuses }
                    ?: return false
            return roomInfo.metaInfo.roomId == roomId || roomInfo.imRoomId == imRoomId
        }

        /**
         * 抢占会话
         *
         * 将会话标记为已抢占并退出房间
         */
        fun preempt() {
            PiLog.i(TAG, "RoomSessionManager.RoomSession.preempt: preempted = $preempted")
            // The flag makes repeated calls do nothing. doExitRoom tears the room down and cancels
            // the scope, but the session stays in `sessions`, so a later matching enterRoom brings
            // it back through reInit.
            if (this.preempted) {
                return
            }
            this.preempted = true
            doExitRoom(this)
        }

        /**
         * 重新初始化会话
         *
         * 当会话从抢占状态恢复时调用
         */
        fun reInit() {
            PiLog.i(TAG, "RoomSessionManager.RoomSession.reInit: preempted = $preempted")
            // Runs only on a preempted session. A new scope replaces the one doExitRoom cancelled,
            // and doEnterRoom then preempts whichever session is current and logs in again.
            if (!this.preempted) {
                return
            }
            this.preempted = false
            this.coroutineScope = createSessionScope()
            doEnterRoom(this)
        }
    }

    // endregion

    // region 业务方法

    /**
     * 刷新房间信息
     *
     * 从服务器获取最新的房间信息并更新到 `roomInfoFlow`
     *
     * @param session RoomSession 实例
     */
    internal suspend fun doRefreshRoomInfo(session: RoomSession) {
        // Needs loaded room info and refetches by its room id; the result map is keyed by the id
        // as a string. Only errorCode 0 or 10113 replaces the value. The session back-reference is
        // set before emitting. Exceptions are logged and not rethrown.
        val roomInfo = session.roomInfo ?: return
        val roomId = roomInfo.metaInfo.roomId
        try {
            val result = RoomApi.getRoomInfo(longArrayOf(roomId))
            val newRoomInfo = result[roomId.toString()] ?: return
            // 仅在错误码为 0 或 10113 时更新
            if (newRoomInfo.errorCode != 0 && newRoomInfo.errorCode != 10113) {
                return
            }
            newRoomInfo.session = session
            session.roomInfoFlow.emit(newRoomInfo)
        } catch (e: Exception) {
            PiLog.e(TAG, "RoomSessionManager.refreshRoomInfo: ", e)
        }
    }

    /**
     * 刷新当前房间信息
     */
    internal suspend fun refreshCurrentRoomInfo() {
        // Reads currentSession once, so the refresh goes to the session that was current at call
        // time even if another session takes over during the request.
        val session = currentSession
        if (session != null) {
            doRefreshRoomInfo(session)
        }
    }

    /**
     * 在会话作用域中刷新房间信息
     *
     * @param session RoomSession 实例
     */
    fun refreshRoomInfo(session: RoomSession) {
        // Runs in the session scope, so the refresh stops when that session is exited or
        // preempted.
        session.coroutineScope.launch {
            doRefreshRoomInfo(session)
        }
    }

    /**
     * 登录房间
     *
     * 已有有效房间信息时按房间 ID 登录，否则按进入参数登录
     *
     * @param session RoomSession 实例
     * @return 登录得到的房间信息
     */
    internal suspend fun loginRoom(session: RoomSession): RoomInfo {
        // Without valid info it logs in from the enter parameters: by room/IM id when uid is -1,
        // otherwise by uid, with a null result replaced by info carrying errorCode -1. With valid
        // info, as when reInit runs after a preempt, it re-enters by the loaded room id and passes
        // -1 as the IM id.
        val current = session.roomInfo
                ?.takeIf { it.errorCode == 0 && it.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses }
        val roomInfo = if (current == null) {
            val param = session.enterRoomParam
            if (param.uid == -1L) {
                RoomApi.enterRoom(param.roomId, param.imId)
            } else {
                RoomApi.enterRoomByUid(param.uid, param.force1v1)
                        ?: RoomInfo().also { it.errorCode = -1 }
            }
        } else {
            RoomApi.enterRoom(current.metaInfo.roomId, -1L)
        }
        roomInfo.session = session
        return roomInfo
    }

    /**
     * 更新当前房间信息
     *
     * @param transform 转换函数，作用于房间信息的副本
     */
    fun updateCurrentRoomInfo(transform: (RoomInfo) -> Unit) {
        val session = currentSession ?: return
        // The transform works on a deep copy, so the previous flow value is never mutated. Info
        // with a non-zero errorCode is left unchanged and the transform is not called.
        // MutableStateFlow.update can run its lambda more than once under contention, so the
        // transform may run repeatedly.
        session.roomInfoFlow.update {
            if (it.errorCode == 0) {
                val clone = it.deepCopy()
                transform(clone)
                clone.session = session
                clone
            } else {
                it
            }
        }
    }

    /**
     * 刷新房间在线用户数量
     *
     * 从服务器获取并更新当前房间的在线用户数量
     *
     * @param session RoomSession 实例
     */
    internal suspend fun refreshRoomOnlineUserCount(session: RoomSession) {
        // Skips rooms that are not loaded or not valid. The count is fetched first, and errorCode
        // is checked again inside update because the value may have changed during the request.
        // Only onlineUsers and onlineUsersStr are copied into the new instance.
        val roomInfo = session.roomInfo
                ?.takeIf { it.errorCode == 0 && it.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses }
                ?: return
        val roomId = roomInfo.metaInfo.roomId
        val userCount = RoomApi.getRoomUserCounts(longArrayOf(roomId), true)[roomId.toString()] ?: return
        session.roomInfoFlow.update {
            if (it.errorCode == 0) {
                it.deepCopy().also { roomInfo ->
                    roomInfo.userCount = roomInfo.userCount.copy(
                            onlineUsers = userCount.onlineUsers,
                            onlineUsersStr = userCount.onlineUsersStr
                    )
                    roomInfo.session = session
                }
            } else {
                it
            }
        }
    }

    /**
     * 进入房间
     *
     * 若最近的会话匹配同一房间则复用并增加引用计数，否则创建新会话
     *
     * @param enterRoomParam 进入房间参数
     * @return 房间会话
     */
    fun enterRoom(enterRoomParam: EnterRoomParam): RoomSession {
        // Only the most recent session is a reuse candidate. Example: with sessions [A(room 1),
        // B(room 2)], enterRoom(roomId = 1) does not reuse A and creates a new session instead.
        val session = sessions.lastOrNull()?.takeIf {
            it.matchesRoom(enterRoomParam.roomId, enterRoomParam.imId, enterRoomParam.uid)
        }

        if (session != null) {// we are re-entering the room
            session.refCounter += 1

            PiLog.i(TAG, "RoomSessionManager.enterRoom: param = $enterRoomParam, re-entering: counter = ${session.refCounter}, preempted = ${session.preempted}, coroutineScope.isActive = ${session.coroutineScope.isActive}")
            // Re-entering a session that was preempted, or whose scope is no longer active, is
            // reported as a debug event before the session is revived.
            if (session.preempted || !session.coroutineScope.isActive) {
                PiDebug.report("room.reenter_preempted_room", "preempted = ${session.preempted}, coroutineScope.isActive = ${session.coroutineScope.isActive}")
            }
            refreshRoomInfo(session)

            // A preempted session gets a new scope and a new login through reInit. A session that
            // was not preempted but has an inactive scope goes straight to doEnterRoom.
            if (session.preempted) {
                session.reInit()
            } else if (!session.coroutineScope.isActive) {
                doEnterRoom(session)
            }
            return session
        }

        PiLog.i(TAG, "RoomSessionManager.enterRoom: param = $enterRoomParam. new session")
        return RoomSession(enterRoomParam, 1).also {
            // enterTimeMillis is used once: only a new session with a positive timestamp gets a
            // stats reporter, and the timestamp is reset to 0 so the next session cannot reuse it.
            val ts = enterTimeMillis
            if (ts > 0) {
                it.roomStatsReporter = EnterRoomEvent(ts, enterRoomParam)
                enterTimeMillis = 0L
            }

            // The session is added to the list before doEnterRoom, so it is the last entry while
            // login is in progress and a quick second enterRoom reuses it.
            sessions.add(it)
            doEnterRoom(it)
        }
    }

    /**
     * 进入房间
     *
     * @param roomId 房间ID，为-1表示不指定
     * @param imId IM房间ID，为-1表示不指定
     * @param uid 用户UID，为-1表示不指定
     * @param force1v1 是否强制 1v1
     */
    fun enterRoom(roomId: Long = -1L, imId: Long = -1L, uid: Long = -1L, force1v1: Boolean = true): RoomSession {
        // -1 marks an id as not given. Only one of roomId, imId or uid needs to be set for
        // matching and login.
        return enterRoom(EnterRoomParam(roomId, imId, uid, force1v1))
    }

    /**
     * 执行进入房间
     *
     * 抢占当前会话，登录房间并启动会话相关的任务
     *
     * @param session RoomSession 实例
     */
    private fun doEnterRoom(session: RoomSession) {
        PiLog.i(TAG, "RoomSessionManager.doEnterRoom: ${session.enterRoomParam}")
        // The previous current session is preempted, which runs doExitRoom and may replace
        // exitJob. Only then is the new session made current, synchronously and before its login
        // coroutine runs.
        currentSession?.preempt()
        currentSession = session

        session.coroutineScope.launch {
            // 等待上一次退出房间的请求完成
            val exitFinished = withTimeoutOrNull(3000L) {
                exitJob?.join()
                true
            }
            if (exitFinished == null) {
                exitJob?.cancelAndJoin()
                PiLog.w(TAG, "RoomSessionManager.doEnterRoom: wait4 exitRoom timeout")
            }

            PiLog.i(TAG, "RoomSessionManager.doEnterRoom: login room with param ${session.enterRoomParam}")
            val roomInfo = loginRoom(session)

            // The failure path covers both a non-zero error code and a forbidden visibility
            // status. An invisible room with errorCode 0 is stored as -10000, so exitRoom later
            // sees a non-zero code and only cancels the scope. Example: a room with a forbidden
            // status and errorCode 0 is recorded as -10000.
            if (!(roomInfo.errorCode == 0 && roomInfo.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses)) {
                // 房间不可见但错误码为 0 时，改用 -10000
                var errorCode = roomInfo.errorCode
                if (errorCode == 0) {
                    errorCode = -10000
                }
                session.errorCodeWhileEnterRoom = errorCode
                session.roomStatsReporter?.markLoginFailed(errorCode)
                session.roomInfoFlow.emit(roomInfo)
            } else {
                session.errorCodeWhileEnterRoom = roomInfo.errorCode
                val success = roomInfo.errorCode == 0
                if (success) {
                    val reporter = session.roomStatsReporter
                    if (reporter != null) {
                        // Login success is timed only if neither a success time nor a failure time
                        // has been recorded, so a re-login does not overwrite the first result.
                        if (reporter.loginSuccessTime <= 0L && reporter.loginFailTime <= 0L) {
                            reporter.roomInfo = roomInfo
                            reporter.loginSuccessTime = SystemClock.uptimeMillis()
                        }
                    }
                    PluginManager.getApi(RoomService::class.java).enterRoom(roomInfo)
                } else {
                    session.roomStatsReporter?.markLoginFailed(roomInfo.errorCode)
                }

                // The token and the session key get the same random string. The token is what
                // canResume checks and what doExitRoom clears.
                val sessionId = randomString()
                session.imRoomToken = sessionId
                session.roomSessionKey = sessionId
                // The room info is emitted before the IM, media and audio wiring below, so
                // observers can see the room before those parts are running.
                session.roomInfoFlow.emit(roomInfo)

                if (success) {
                    // Register IM listener
                    val collector = session.sessionJobCollector
                    // Both flows are created lazily and kept on the collector, so a session
                    // revived by reInit reuses the same flows.
                    var messageFlow = collector.messageFlow
                    if (messageFlow == null) {
                        messageFlow = MutableSharedFlow()
                        collector.messageFlow = messageFlow
                    }
                    var bodyFlow = collector.bodyFlow
                    if (bodyFlow == null) {
                        bodyFlow = MutableSharedFlow()
                        collector.bodyFlow = bodyFlow
                    }
                    val imService = collector.imService.getRoomStatus()
                    val conversationId = roomInfo.imRoomInfo.conversationId
                    val listener = ImMessageListener(collector, messageFlow, bodyFlow)
                    // The observation keeps the exact listener object registered on the
                    // conversation, so doExitRoom can unregister that same instance.
                    collector.listener = ImObservation(messageFlow, bodyFlow, listener)
                    imService.registerListener(conversationId, listener)
                    collector.session.coroutineScope.launch {
                        collector.collectMessages()
                    }

                    // Start media
                    val mediaManager = session.mediaManager
                    // released is reset because doExitRoom sets it to true. The observers run in
                    // the session scope, with the play-state and RTC observers on the main thread,
                    // so they stop when the session is cancelled.
                    mediaManager.released = false
                    mediaManager.session.coroutineScope.launch {
                        mediaManager.observeRoomInfo()
                    }
                    mediaManager.session.coroutineScope.launch(Dispatchers.Main) {
                        mediaManager.observePlayState()
                    }
                    val player = mediaManager.player
                    if (player != null) {
                        mediaManager.bindPlayer(player)
                    }
                    mediaManager.session.coroutineScope.launch(Dispatchers.Main) {
                        mediaManager.observeRtcState()
                    }
                    val status = mediaManager.mediaStateView.value.playState
                    // Playback restarts on entry only when the stored play state is 1 or 2.
                    if (status == 2 || status == 1) {
                        mediaManager.startPlay()
                    }

                    // Register audio state listener
                    val userState = session.sessionUserState
                    // The callback is fetched once and cached. doExitRoom uses the same lookup, so
                    // adding and removing the listener act on the same object.
                    var rtcManager = userState.callback
                    if (rtcManager == null) {
                        rtcManager = PluginManager.getApi(RoomService::class.java).getRoomConfig()
                        userState.callback = rtcManager
                    }
                    rtcManager.addAudioStateListener(userState.listener)

                    session.coroutineScope.launch {
                        session.sessionCallbacks.start()
                    }
                    val validRoomInfo = session.roomInfo
                            ?.takeIf { it.errorCode == 0 && it.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses }
                    // 房间类型不为 1 时定期刷新在线人数
                    if (!(validRoomInfo != null && validRoomInfo.metaInfo.roomType == 1)) {
                        CommonUtils.launchRepeating(session.coroutineScope, 2000L) {
                            refreshRoomOnlineUserCount(session)
                        }
                    }
                    session.coroutineScope.launch {
                        session.sessionStateHolder.start()
                    }
                }

                // 在主线程上提交挂起的更新
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val holder = session.sessionStateHolder
                    if (holder.pendingShowType != "") {
                        holder.showType = holder.pendingShowType
                        holder.pendingShowType = ""
                    }
                } else {
                    MainHandlerHolder.mainHandler.post {
                        val holder = session.sessionStateHolder
                        if (holder.pendingShowType != "") {
                            holder.showType = holder.pendingShowType
                            holder.pendingShowType = ""
                        }
                    }
                }
            }

            // Runs on both the success and failure paths. After 3000 ms, if SessionHolder still
            // holds this session, it is detached on the main thread and exitRoom is called for it.
            // A cancelled scope skips this.
            delay(3000L)
            withContext(Dispatchers.Main) {
                val pendingSession = SessionHolder.session
                if (pendingSession != null && session == pendingSession) {
                    SessionHolder.session = null
                    exitRoom(pendingSession)
                }
            }
        }

        // A separate coroutine fetches the room config at the same time as login, so it is ready
        // before the audio listener needs it.
        session.coroutineScope.launch {
            // 提前初始化
            PluginManager.getApi(RoomService::class.java).getRoomConfig()
        }
    }

    /**
     * 退出房间
     *
     * 减少会话的引用计数，计数归零时退出房间
     *
     * @param session RoomSession 实例
     */
    fun exitRoom(session: RoomSession) {
        // RoomSession does not override equals, so the lookup is by reference. A second exit after
        // the count has reached zero finds nothing and only logs.
        val entry = sessions.lastOrNull { it == session }
        if (entry == null) {
            PiLog.i(TAG, "RoomSessionManager.exitRoom: failed, session not found. roomId = ${session.roomInfo?.metaInfo?.roomId}")
            return
        }

        PiLog.i(TAG, "RoomSessionManager.exitRoom: param = ${session.enterRoomParam}, exitRoomIfWeCan = $exitRoomIfWeCan, entry.counter = ${entry.refCounter}")
        // With references left, nothing is torn down unless the app is in the background. In that
        // case the session is preempted: its room is exited, but it stays in the list so a later
        // enterRoom can revive it.
        entry.refCounter -= 1
        if (entry.refCounter > 0) {
            if (exitRoomIfWeCan) {
                session.preempt()
            }
            return
        }
        // The last occurrence is removed, matching the lookup above.
        sessions.removeAt(sessions.lastIndexOf(entry))

        val roomInfo = entry.roomInfoFlow.value
        // Info that never loaded means no server enter happened, so the scope is cancelled without
        // an exit request.
        if (roomInfo === RoomInfo.DEFAULT) {
            PiLog.i(TAG, "RoomSessionManager.exitRoom: roomInfo not initialized, counter = ${entry.refCounter}")
            entry.coroutineScope.cancel()
            return
        }

        // A failed login, including the -10000 case, also skips the exit request and only cancels
        // the scope.
        if (session.errorCodeWhileEnterRoom != 0) {
            PiLog.i(TAG, "RoomSessionManager.exitRoom: not entered room, counter = ${entry.refCounter}")
            session.coroutineScope.cancel()
            return
        }

        PiLog.i(TAG, "RoomSessionManager.exitRoom: roomInfo.roomId = ${roomInfo.metaInfo.roomId}")
        doExitRoom(entry)
    }

    /**
     * 执行退出房间
     *
     * 清理播放器、IM 监听、音频状态监听和游戏场景状态，并异步请求退出房间
     *
     * @param session RoomSession 实例
     */
    private fun doExitRoom(session: RoomSession) {
        PiLog.i(TAG, "RoomSessionManager.doExitRoom: ${session.enterRoomParam}, session.coroutineScope.isActive = ${session.coroutineScope.isActive}")
        // An inactive scope means the session was already preempted or cancelled. This makes
        // teardown run once for each scope.
        if (!session.coroutineScope.isActive) {
            return
        }

        // currentSession is cleared only if it is this session. When preempt is called from
        // doEnterRoom, the new session is assigned right after this returns.
        if (currentSession == session) {
            currentSession = null
        }
        // Cancelling the scope stops the IM collector, the media observers, the refresh loop and
        // any login still in progress for this session.
        session.coroutineScope.cancel()

        val roomInfo = session.roomInfo

        PiLog.i(TAG, "RoomSessionManager.doExitRoom: roomInfo == null -> ${roomInfo == null}, session.errorCodeWhileEnterRoom = ${session.errorCodeWhileEnterRoom}")

        // Without loaded info the teardown ends here: no leave call, no listener removal and no
        // exit request.
        if (roomInfo == null) {
            return
        }

        session.sessionStateHolder.showType = ""

        PluginManager.getApi(RoomService::class.java).leaveRoom(roomInfo)

        // Release player and disable scene audio mixing
        val mediaManager = session.mediaManager
        // The player is detached from the manager before it is stopped and released. A mixId of 0
        // or more means scene audio mixing is active; the block disables it in three steps, logs
        // each step as a JSON event, and finally sets mixId back to -1.
        val player = mediaManager.player
        if (player != null) {
            mediaManager.player = null
            mediaManager.setPlayerView(null)
            player.stop()
            player.release()
            val currentMixId = mediaManager.mixId
            if (currentMixId >= 0) {
                PiLog.i(TAG, "MediaManager.deinitSceneBalance: mixId = $currentMixId")
                // The scene manager is created lazily when it is missing and stored back on the
                // media manager.
                var sceneManager = mediaManager.sceneManager
                if (sceneManager == null) {
                    sceneManager = SceneManager()
                    mediaManager.sceneManager = sceneManager
                }
                val mixId = mediaManager.mixId
                CommonUtils.logMetaInfo(4, "PiMetaScene", "disableAudioPlayOutUnion mixId: $mixId")
                val reportType = ReportType.ReportEvent
                val sceneParams = JSONObject()
                try {
                    sceneParams.put("mix_id", mixId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val sceneReport = JSONObject()
                try {
                    // reportType is fixed to ReportEvent just above, so report_type is always
                    // "event" here.
                    sceneReport.put("report_type", if (reportType == ReportType.ReportEvent) "event" else "statistics")
                    sceneReport.put("report_module", "Scene")
                    sceneReport.put("report_name", "audio_playout_union_disable")
                    sceneReport.put("timestamp", System.currentTimeMillis())
                    sceneReport.put("parameters", sceneParams)
                    ALog.println(4, "PiMetaReportManager", sceneReport.toString(), LogType.MSG)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The processor for this mix id is removed from the scene map. Its RTC mixing and
                // its player processing are then disabled.
                val audioProcessor = sceneManager.scenes.remove(mixId)!!
                CommonUtils.logMetaInfo(4, "PiMetaSceneAudioProcessor", "disable")
                val rtc = audioProcessor.rtcEngine
                val processorMixId = audioProcessor.mixId
                CommonUtils.logMetaInfo(4, "PiMetaRTC", "disableAudioMixing mixId: $processorMixId")
                rtc.engine.audioMixingManager.disableAudioMixingFrame(processorMixId)
                val rtcParams = JSONObject()
                try {
                    rtcParams.put("mix_id", processorMixId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val rtcReport = JSONObject()
                try {
                    rtcReport.put("report_type", if (reportType == ReportType.ReportEvent) "event" else "statistics")
                    rtcReport.put("report_module", "RTC")
                    rtcReport.put("report_name", "audio_mixing_disable")
                    rtcReport.put("timestamp", System.currentTimeMillis())
                    rtcReport.put("parameters", rtcParams)
                    ALog.println(4, "PiMetaReportManager", rtcReport.toString(), LogType.MSG)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                audioProcessor.player.disableAudioProcessor()
                val processorReportType = ReportType.ReportEvent
                val processorParams = JSONObject()
                val disabledMixId = audioProcessor.mixId
                try {
                    processorParams.put("mix_id", disabledMixId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val processorReport = JSONObject()
                try {
                    processorReport.put("report_type", if (processorReportType == ReportType.ReportEvent) "event" else "statistics")
                    processorReport.put("report_module", "SceneAudioProcessor")
                    processorReport.put("report_name", "disable")
                    processorReport.put("timestamp", System.currentTimeMillis())
                    processorReport.put("parameters", processorParams)
                    ALog.println(4, "PiMetaReportManager", processorReport.toString(), LogType.MSG)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                mediaManager.mixId = -1
            }
        }
        // released is set even when there was no player. doEnterRoom sets it back to false.
        mediaManager.released = true

        // Unregister IM listener
        val collector = session.sessionJobCollector
        val observation = collector.listener
        if (observation != null) {
            // The IM listener is removed only if doEnterRoom stored an observation, which happens
            // only after a successful login.
            collector.imService.getRoomStatus().unregisterListener(roomInfo.imRoomInfo.conversationId, observation.listener)
        }

        // Unregister audio state listener
        val userState = session.sessionUserState
        var rtcManager = userState.callback
        if (rtcManager == null) {
            rtcManager = PluginManager.getApi(RoomService::class.java).getRoomConfig()
            userState.callback = rtcManager
        }
        rtcManager.removeAudioStateListener(userState.listener)

        // clean up game state
        val gameRoomId = roomInfo.gameRoomId
        // The Unity scene state is cleared only when it is the game room of this session. Its id
        // is reset to 0 in place, and the same object is returned to the flow.
        UnityScenes.sceneState.update {
            if (it.scene == "gameRoom" && it.id == gameRoomId) {
                it.id = 0L
            }
            it
        }

        // Clearing the token makes canResume return false from now on.
        session.imRoomToken = null
        // The exit job runs in GlobalScope, so it outlives the cancelled session scope. The next
        // doEnterRoom waits up to 3000 ms for it. When isExitDirect is set, the server exit
        // request is skipped. Each request is limited to 5000 ms, and a timeout counts as false.
        exitJob = GlobalScope.launch {
            val exitRoomResult = if (!session.isExitDirect) {
                async {
                    val roomId = roomInfo.metaInfo.roomId
                    PiLog.i(TAG, "RoomSessionManager.doExitRoom: roomId = $roomId")
                    withTimeoutOrNull(5000L) {
                        RoomApi.exitRoom(roomInfo.metaInfo.roomId)
                    } ?: run {
                        PiLog.e(TAG, "RoomSessionManager.doExitRoom: exitRoom timeout")
                        false
                    }
                }
            } else {
                PiLog.i(TAG, "RoomSessionManager.doExitRoom: leave room directly, don't build exitRoomJob")
                null
            }
            val exitGameRoomResult = async {
                withTimeoutOrNull(5000L) {
                    // The game-room exit counts as successful when Unity returns a code from 200
                    // to 299. It is called with retries = 1.
                    val code = UnityBridge.callUnityHard("exitGameRoom", retries = 1).code
                    code in 200..299
                } ?: run {
                    PiLog.e(TAG, "RoomSessionManager.doExitRoom: exitGameRoom timeout")
                    false
                }
            }
            // Both results are awaited only so they can be logged. Their values do not change what
            // happens next.
            PiLog.i(TAG, "RoomSessionManager.doExitRoom: exitRoom = ${exitRoomResult?.await()}, exitGameRoom = ${exitGameRoomResult.await()}")
        }
    }

    //endregion
}
