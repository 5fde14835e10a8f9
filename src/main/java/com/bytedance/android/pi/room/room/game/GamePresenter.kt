/*
 * Connects the embedded game view to the room activity and its media playback. The constructor
 * registers the presenter as a lifecycle observer, launches msgBubbleUpdater and ctrlMsgHandler in
 * the activity's lifecycle scope, and shows the guide. onCreate maps named UnityBridge calls to
 * callbacks, and onDestroy removes the names listed in GameActionCallbacks.actionNames. Avatar
 * status changes and playback starts each build a suspend task. That task runs at once if
 * gameViewModel.initialized is true; otherwise it is queued in gameViewModel.pendingTasks.
 */
package com.bytedance.android.pi.room.room.game

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pimeta.unity.PiMetaUnityBridge
import app.ui.binding2.VideoPlayerBinding
import app.room.game.bridge.ConnectionStateCallback
import app.room.game.bridge.ctrlMsgHandler
import app.room.game.bridge.FinishActivityCallback
import app.room.game.bridge.GameActionCallbacks
import app.room.game.bridge.GameGuidePresenter
import app.room.game.bridge.msgBubbleUpdater
import app.room.game.bridge.NoOpCallback
import app.room.game.bridge.PartyStatePresenter
import app.room.game.bridge.PlayStateCallback
import app.room.game.bridge.PlayVideoCallback
import app.room.game.bridge.ReloadCallback
import app.room.game.bridge.RoomGameFragment
import app.room.game.bridge.RtcFetchCallback
import app.room.game.bridge.RtcGetCallback
import app.room.game.bridge.RtcMessageHandler
import app.room.game.bridge.RtcPauseCallback
import app.room.game.bridge.RtcQueryCallback
import app.room.game.bridge.RtcQueryCallback2
import app.room.game.bridge.RtcStatusCallback
import app.room.game.bridge.RtcStopCallback
import app.room.game.bridge.ShowFragmentCallback
import app.room.game.bridge.ToggleVisibilityCallback
import app.room.game.bridge.VideoStateCallback
import app.room.game.guide.popup.BystanderGuide
import app.room.media.AbstractVideoUI
import app.room.media.MediaManager
import app.room.media.OnStartSuspendLambda
import room.model.VideoState
import pi.unity.bridge.handlers.UnityBridge
import game.viewmodel.tasks.GameViewModel
import game.viewmodel.tasks.PendingTask
import kotlinx.coroutines.launch
import org.json.JSONObject

class GamePresenter(
  private val activity: PiRoomActivity,
  internal val roomPresenter: RoomPresenter,
  private val binding: VideoPlayerBinding
) : DefaultLifecycleObserver {
  /**
   * Holds the session's media manager, not a game model. VideoUi is built from this value.
   */
  private val gameModel = roomPresenter.session.mediaManager
  /**
   * The ViewModel is scoped to the activity, so anything else in the activity that requests
   * GameViewModel shares its initialized flag and pendingTasks queue.
   */
  internal val gameViewModel = ViewModelProviders.of(activity)[GameViewModel::class.java]
  private val gameEventHandler = GameActionCallbacks(activity, roomPresenter)
  internal val interactionManager = PartyStatePresenter(activity, roomPresenter, gameViewModel)
  internal val streamController = GameGuidePresenter(activity, gameViewModel, binding, roomPresenter)

  private val videoUi = VideoUi(gameModel)

  init {
    // Lifecycle replays missed events to a newly added observer, so onCreate still runs and the
    // handlers are registered even if the activity is already created.
    activity.lifecycle.addObserver(this)

    // Both coroutines are cancelled when the activity's lifecycle is destroyed.
    activity.lifecycleScope.launch { msgBubbleUpdater(this@GamePresenter) }
    activity.lifecycleScope.launch { ctrlMsgHandler(this@GamePresenter) }
    streamController.showGuide()
  }

  /**
   * Only the type "avatar-status-changed" is acted on; other types fall through silently. For
   * example, {"type":"avatar-status-changed","avatar_status":2} calls changeAvatarStatus(2, ""),
   * because a missing toast defaults to an empty string. Malformed JSON, a missing type or a
   * missing avatar_status throws, and the exception is logged here rather than reaching the
   * caller.
   */
  suspend fun handleCtrlMsg(msg: String) {
    try {
      val jo = JSONObject(msg)
      when (jo.getString("type")) {
        "avatar-status-changed" -> {
          val avatarStatus = jo.getInt("avatar_status")
          val toast = jo.optString("toast", "")
          changeAvatarStatus(avatarStatus, toast)
        }
      }
    } catch (e: Exception) {
      PiLog.e("Room@Pi", "GamePresenter.handleCtrMsg: ", e)
    }
  }

  override fun onCreate(owner: LifecycleOwner) {
    // Callbacks built with gameEventHandler share one GameActionCallbacks instance. The RTC
    // callbacks are built without arguments.
    UnityBridge.registerHandler(
        "playVideoOnNative", PlayVideoCallback(gameEventHandler)::invoke
    )
    UnityBridge.registerHandler(
        "setSceneVideoState", VideoStateCallback(gameEventHandler)::invoke
    )
    UnityBridge.registerHandler(
        "clickOnAvatar", ShowFragmentCallback(gameEventHandler)::invoke
    )
    UnityBridge.registerHandler(
        "controlBottomBarState", ToggleVisibilityCallback(gameEventHandler)::invoke
    )
    // This name is registered with a callback that does nothing.
    UnityBridge.registerHandler(
        "requestScreencast", NoOpCallback()::invoke
    )
    UnityBridge.registerHandler(
        "requestAddEvent", ReloadCallback(gameEventHandler)::invoke
    )
    UnityBridge.registerHandler(
        "exitGameRoom", FinishActivityCallback(gameEventHandler)::invoke
    )

    // for rtc in game
    UnityBridge.registerHandler(
        "joinRTC", RtcQueryCallback2()::invoke
    )
    UnityBridge.registerHandler(
        "leaveRTC", RtcStatusCallback()::invoke
    )
    UnityBridge.registerHandler(
        "reportRTCStatus", RtcMessageHandler()
    )
    UnityBridge.registerHandler(
        "reportRTCBanResult", RtcQueryCallback()::invoke
    )
    UnityBridge.registerHandler(
        "onConnectionStateChanged", ConnectionStateCallback(gameEventHandler)::invoke
    )
    UnityBridge.registerHandler(
        "reportSpeakingStatus", RtcFetchCallback()::invoke
    )

    UnityBridge.registerHandler(
        "updateAvatarIntro", PlayStateCallback(gameEventHandler)::invoke
    )
    UnityBridge.registerHandler(
        "requestJoinStage", RtcStopCallback()::invoke
    )
    UnityBridge.registerHandler(
        "requestLeaveStage", RtcPauseCallback()::invoke
    )
    UnityBridge.registerHandler(
        "reportPublicRTCStatus", RtcGetCallback()::invoke
    )

  }


  override fun onDestroy(owner: LifecycleOwner) {

    // Only names in actionNames are removed, whatever was registered in onCreate. The lock is
    // taken once per name.
    for (action in GameActionCallbacks.actionNames) {
      synchronized(UnityBridge.handlers) {
        UnityBridge.handlers.remove(action)
      }
    }
  }

  /**
   * The status is written to roomInfo before the task is run or queued; if roomInfo is null, that
   * write is skipped.
   */
  suspend fun changeAvatarStatus(avatarStatus: Int, toast: String) {
    PiLog.i("Room@Pi", "GamePresenter.changeAvatarStatus: avatarStatus = $avatarStatus")
    roomPresenter.session.roomInfo?.avatarStatus = avatarStatus

    val task: suspend () -> Unit = {
      val fragment =
        activity.supportFragmentManager
            .findFragmentById(R.id.game_container) as? RoomGameFragment
      PiLog.i(
          "Room@Pi",
          "GamePresenter.changeAvatarStatus: fragment is null -> ${fragment == null}"
      )
      if (fragment != null) {
        // The fragment is looked up in game_container. If it is absent or of another type, the
        // switch is skipped, but the guide check below still runs.
        val success = fragment.switchAvatarStatus(avatarStatus, toast)
        PiLog.i("Room@Pi", "GamePresenter.changeAvatarStatus: success = $success")
      }

      if (BystanderGuide.isEligible(
              roomPresenter
          )
      ) {
        // A BystanderGuide is added only when isEligible accepts the room presenter.
        streamController.addGuide(
            BystanderGuide(
                activity,
                roomPresenter
            )
        )
      }
    }

    // Runs now once the game is initialized, otherwise it is queued until then.
    if (!gameViewModel.initialized) {
      // The task is queued together with the activity's lifecycle scope.
      gameViewModel.pendingTasks.add(PendingTask(activity.lifecycleScope, task))
    } else {
      task()
    }
  }

  /**
   * These overrides only call the empty default implementations.
   */
  override fun onStart(owner: LifecycleOwner) {
    super.onStart(owner)
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)
  }

  override fun onPause(owner: LifecycleOwner) {
    super.onPause(owner)
  }

  override fun onStop(owner: LifecycleOwner) {
    super.onStop(owner)
  }

  /**
   * Detaches the player from every listed game player on stop. It reattaches the player once per
   * transition into a playing state.
   */
  private inner class VideoUi(mediaManager: MediaManager) : AbstractVideoUI(mediaManager) {

    override fun startPlayback() {
      PiLog.i("Room@Pi", "GamePresenter.videoUI\$onStart: ")
      getScope().launch { OnStartSuspendLambda(this@VideoUi).run() }
    }

    override fun stopPlayback() {
      PiLog.i("Room@Pi", "GamePresenter.videoUI\$onStop: ")
      val rpc = PiMetaUnityBridge.getInstance()
      // The !! throws if the bridge returns a null list. Passing null to setPlayer clears each
      // login's player.
      rpc.getPlayerList()!!
          .forEach { login: String? ->
            rpc.setPlayer(
                login, null
            )
          }

      // Resetting started lets the next playing state attach the player again.
      started = false
    }

    private var started = false

    override suspend fun onMediaStateChanged(state: VideoState) {
      PiLog.i("Room@Pi", "GamePresenter.videoUI\$onVideoStateChanged: state = $state")

      // States 1 and 2 count as playing. For example, the sequence 1, 2, 0, 2 runs the task on the
      // first 1, returns early on the 2, resets on the 0, and runs the task again on the last 2.
      if (state.playState == 2 || state.playState == 1) {
        // Returning here stops repeated playing states from re-attaching the same player.
        if (started) return
        started = true
      } else {
        started = false
        return
      }

      val task: suspend () -> Unit = {
        val rpc = PiMetaUnityBridge.getInstance()
        val player = mediaManager.player
        rpc.getPlayerList()
            .forEach { login: String? ->
              rpc.setPlayer(
                  login, player
              )
            }
        PiLog.i("Room@Pi", "GamePresenter.videoUI\$onVideoStateChanged: set player $player")
      }

      // When the game is not initialized, the task is queued with the scope returned by getScope()
      // instead of the activity's scope.
      if (gameViewModel.initialized) {
        task()
      } else {
        gameViewModel.pendingTasks.add(PendingTask(getScope(), task))
      }
    }
  }
}
