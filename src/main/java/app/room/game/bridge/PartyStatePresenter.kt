/*
 * Chooses which video-content state the game scene shows and pushes it to Unity as a state string.
 * Two inputs feed evaluateActivityState: room info passed in through updateActivityState, and the
 * media state collected from mediaStateView in init. Nothing is sent until both have arrived. The
 * chosen string goes out through sendActivityState, which calls Unity at once when the view model
 * is initialized and otherwise queues the call as a PendingTask. All collection runs in the
 * activity's lifecycleScope.
 */
package app.room.game.bridge

import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import game.viewmodel.tasks.GameViewModel
import game.viewmodel.tasks.PendingTask
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge
import room.model.VideoState

// Activity开启与否由外部状态和本地视频共同决定

class PartyStatePresenter(
    val activity: PiRoomActivity,
    internal val roomPresenter: RoomPresenter,
    private val viewModel: GameViewModel
) {

    
    private var activityState = 0
    /**
     * Starts at -1 so that a first update carrying any other id is treated as a change.
     */
    private var activityId = -1L
    internal var userInfo: UserInfo? = null
    private var roomInfo: RoomInfo? = null
    private val pendingActivityIds = mutableSetOf<Long>()

    /**
     * Latest media state; null until mediaStateView first emits, which blocks evaluation until
     * then.
     */
    private var currentSession: VideoState? = null
    
    init {
        activity.lifecycleScope.launch {
            activityStateObserver(this@PartyStatePresenter)
        }
        activity.lifecycleScope.launch {
            // Each emission stores the state and re-evaluates, so a change in playback alone can
            // change the scene state.
            roomPresenter.session.mediaManager.mediaStateView.collect {
                currentSession = it
                evaluateActivityState()
            }
        }
    }

    /**
     * Checks run in order and the first match wins. Example: friendship 1 gives "empty". With
     * friendship 2, activity id 5 and state 20, an empty mediaUrl gives "no-video-activity", while
     * a non-empty one sends nothing.
     */
    internal suspend fun evaluateActivityState() {
        val info = roomInfo ?: return
        val sess = currentSession ?: return
        // While playState is 1 or 2 nothing is sent, so the scene keeps its last state.
        if (sess.playState == 2 || sess.playState == 1) return
        // For roomType 1 the evaluation waits until userInfo is set.
        if (userInfo == null && info.metaInfo.roomType == 1) return
        val user = userInfo

        // friendship 不为 2 时设置空状态
        if (user != null && user.friendship != 2) {
            sendActivityState("empty")
            return
        }
        // 活动进行中但还没有设置视频活动URL
        if (info.metaInfo.currentActivityId != 0L && info.metaInfo.currentActivityState == 20) {
            if (info.metaInfo.mediaUrl.isEmpty()) sendActivityState("no-video-activity")
            return
        }
        // Member type 4 or 3, or room type 1 or 2, gets "add-activity"; everything else falls
        // through to "empty".
        if (info.myMemberType == 4 || info.metaInfo.roomType == 1 ||
            info.myMemberType == 3 ||
            info.metaInfo.roomType == 2) {
            sendActivityState("add-activity")
            return
        }
        sendActivityState("empty")
    }


    /**
     * Both branches send the same {"state": state} JSON with 2 retries. The deferred branch
     * captures state when it is queued and is bound to the activity's lifecycleScope.
     */
    private suspend fun sendActivityState(state: String) {
        PiLog.i("Room@Pi", "PartyStatePresenter.setActivityState: $state")
        val scope = activity.lifecycleScope
        // 游戏已初始化时直接设置，否则等初始化后再执行
        if (viewModel.initialized) {
            PiLog.i("Room@Pi", "PartyStatePresenter.setActivityState: do set to $state")
            UnityBridge.callUnityHard(
                "setSceneVideoContentState",
                JSONObject().also {
                    it.put("state", state)
                }.toString(),
                retries = 2
            )
        } else {
            viewModel.pendingTasks += PendingTask(scope) {
                PiLog.i("Room@Pi", "PartyStatePresenter.setActivityState: do set to $state")
                UnityBridge.callUnityHard(
                    "setSceneVideoContentState",
                    JSONObject().also {
                        it.put("state", state)
                    }.toString(),
                    retries = 2
                )
            }
        }
    }

    /**
     * Without force, a call whose activity id and state both match the last ones is ignored.
     * Example: two calls with id 5 and state 20 leave roomInfo at the first call's info, so
     * changes such as a new mediaUrl are not seen unless force is set.
     */
    suspend fun updateActivityState(info: RoomInfo, force: Boolean = false) {
        val newActId = info.metaInfo.currentActivityId
        val newActState = info.metaInfo.currentActivityState
        if (force || newActId != activityId || newActState != activityState) {
            activityId = newActId
            activityState = newActState
            roomInfo = info
            evaluateActivityState()
        }
    }

}
