package app.room.game.bridge

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.im.RoomService
import app.room.intro.LoadingHideListener
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.unity3d.player.UnityPlayerManager
import game.viewmodel.tasks.UnityFragment
import game.viewmodel.tasks.UnityInitEvent
import game.viewmodel.tasks.UnityScenes
import org.json.JSONObject

/**
 * Hosts the Unity room scene inside PiRoomActivity. newInstance packs the room settings into the
 * arguments, and ExtraParamsInjector copies them into each scene request. The loading overrides
 * drive the activity's gameLoadingView and report to the session's roomStatsReporter.
 * switchAvatarStatus asks Unity to switch the scene again with an audience flag. When the host is
 * not a PiRoomActivity, every activity step is skipped and only the superclass calls run.
 */
class RoomGameFragment : UnityFragment() {

    override val sceneCallback: ((JSONObject) -> Unit)?
        get() {
            // Without arguments there is nothing to inject, so the scene gets no callback.
            val args = arguments ?: return null
            return ExtraParamsInjector(args)
        }

    override fun onSwitchFailed() {
        val context: Context = requireContext()
        ToastUtils.showResource(context, R.string.room_main_msg_set_game_room_id_failed)
        val partyStateEvent = getPartyPresenter()
        // Logs the failed switch on the stats reporter, after the toast has been shown.
        partyStateEvent?.markSwitchSceneRequest()
    }

    override fun showLoadingBackground() {
        val unityInitEvent: UnityInitEvent? = getPartyPresenter()
        // Records the Unity state before the overlay is shown and before super runs.
        unityInitEvent?.recordUnityState()
        val activity: PiRoomActivity? = this.activity as? PiRoomActivity
        activity?.let { act ->
            act.binding.gameLoadingView.visibility = View.VISIBLE
            // Alpha is reset to 1 because hideLoading fades the same view to 0.
            act.binding.gameLoadingView.alpha = 1f
        }
        super.showLoadingBackground()
    }

    override fun hideLoading() {
        val partyStateEvent = getPartyPresenter()
        // Marks the switch as done before the overlay fades, and RoomService is disposed after the
        // fade has started.
        partyStateEvent?.markSwitchSceneDone()
        val activity: PiRoomActivity? = this.activity as? PiRoomActivity
        activity?.let { act ->
            val loadingView: View = act.binding.gameLoadingView
            CommonUtils.fadeAlpha(loadingView, 1f, 0f, 0L, LoadingHideListener(act))
        }
        PluginManager.getApi(RoomService::class.java).dispose()
        super.hideLoading()
    }

    /**
     * Returns the session's roomStatsReporter, or null if the activity is missing or is not a
     * PiRoomActivity, or if its presenter or session is null.
     */
    fun getPartyPresenter() = (this.activity as? PiRoomActivity)?.presenter?.session?.roomStatsReporter

    // Asks Unity to switch the scene again, adding the audience flag and the reason to the scene params
    suspend fun switchAvatarStatus(avatarStatus: Int, toast: String?): Boolean {
        // The injector runs first and then isAudience is overwritten, so avatarStatus 0 gives
        // false and 2 gives true, whatever the bundle held. With org.json, a null toast removes
        // "reason" instead of storing null.
        val callback: (JSONObject) -> Unit = {
            arguments?.let { args -> ExtraParamsInjector(args) }?.invoke(it)
            it.put("isAudience", avatarStatus != 0)
            it.put("reason", toast)
        }
        // Returns the Boolean that UnityScenes.switchSceneHard reports.
        return UnityScenes.switchSceneHard(sceneName, sceneId, userId, callback, true, 1)
    }

    override fun onPause() {
        super.onPause()
        // The surface is only looked up; nothing is paused for the "room" scene
        UnityPlayerManager.surfaceView
    }

    /**
     * Reads the keys that newInstance wrote. A missing key reads as 0 or false, and a missing
     * roomTemplate reads as null.
     */
    class ExtraParamsInjector(args: Bundle) : Function1<JSONObject, Unit> {
        private val args: Bundle = args

        override fun invoke(req: JSONObject) {
            val roomId: Long = args.getLong("roomId")
            req.put("roomId", roomId)

            val roomTemplate: String? = args.getString("roomTemplate")
            req.put("roomTemplate", roomTemplate)

            val isOneOneChat: Boolean = args.getBoolean("isOneOneChat")
            req.put("isOneOneChat", isOneOneChat)

            val isAudience: Boolean = args.getBoolean("isAudience")
            req.put("isAudience", isAudience)

            // partnerUid is sent only for one-on-one chats, just as newInstance stores it only in
            // that case.
            if (isOneOneChat) {
                val partnerUid: Long = args.getLong("partnerUid")
                req.put("partnerUid", partnerUid)
            }
        }
    }

    companion object {

        fun newInstance(scene: String, roomId: Long, roomTemplate: String, isAudience: Boolean, isOneOneChat: Boolean, partnerUid: Long): Fragment {
            // The room keys are added on top of the base Unity arguments built by createArgs.
            val bundle: Bundle = UnityFragment.createArgs(scene, roomId, 0L, -1)
            bundle.putLong("roomId", roomId)
            bundle.putString("roomTemplate", roomTemplate)
            bundle.putBoolean("isOneOneChat", isOneOneChat)
            bundle.putBoolean("isAudience", isAudience)
            if (isOneOneChat) {
                // A one-on-one chat must have a partner: partnerUid 0 throws IllegalStateException
                // before the fragment is built.
                check(partnerUid != 0L)
                bundle.putLong("partnerUid", partnerUid)
            }
            val fragment: RoomGameFragment = RoomGameFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
