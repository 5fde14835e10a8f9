/*
 * Hosts a hidden Unity fragment that loads Unity ahead of first use and then removes itself. Its
 * view is a bare FrameLayout used as the Unity root. switchScene suspends until BridgeRegistrar
 * reports initialization. After that, both load success and load failure call attachToActivity,
 * which detaches the fragment's container and removes the fragment only once. onResume runs the
 * full superclass resume only for the first pre-init; any other resume removes the fragment at
 * once.
 */
package unity.preinit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.im.avatar.ViewUtils
import com.bytedance.android.pi.log.PiLog
import com.unity3d.player.UnityPlayerManager
import kotlin.coroutines.suspendCoroutine
import pi.unity.bridge.handlers.BridgeRegistrar
import pi.unity.bridge.handlers.ContinuationResumer
import game.viewmodel.tasks.UnityFragment

private const val TAG = "Unity@Pi"

/**
 * 提前初始化 Unity 的隐藏 Fragment，加载结束后将自身移除
 */
class PrevInitGameFragment : UnityFragment() {
    override fun isFirstTimeUse(): Boolean {
        return false
    }

    override val rootLayout: FrameLayout
        get() = gameContainer

    override fun onSwitchFailed() {
        PiLog.i(TAG, "PrevInitGameFragment.onLoadUnityFailed: ")
        attachToActivity()
    }

    override fun hideLoading() {
        PiLog.i(TAG, "PrevInitGameFragment.onLoadUnitySuccess: ")
        // Success records in the shared manager that pre-init is done before the fragment leaves.
        UnityPlayerManager.isUnityPrevInitDone = true
        attachToActivity()
    }

    /**
     * When UnityBoost adds the fragment it sits in a 1x1 container, so no loading visuals are
     * drawn.
     */
    override fun showLoadingBackground() {}
    override fun showLoading() {}

    /**
     * 未初始化时挂起，直到初始化完成后被回调恢复
     */
    override suspend fun switchScene(isInterrupt: Boolean): Boolean {
        if (!BridgeRegistrar.initialized) {
            // Parks the coroutine by appending a ContinuationResumer to the shared pending list,
            // creating the list if it is null, so that running those callbacks resumes the
            // coroutine.
            suspendCoroutine<Unit> { cont ->
                (BridgeRegistrar.pendingCallbacks ?: mutableListOf<() -> Unit>().also {
                    BridgeRegistrar.pendingCallbacks = it
                }).add(ContinuationResumer(cont))
            }
        }
        return true
    }

    private lateinit var gameContainer: FrameLayout
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        gameContainer = FrameLayout(inflater.context)
        return gameContainer
    }

    private var attached = false
    private fun attachToActivity() {
        if (!attached) {
            // Without an activity nothing is removed and attached stays false, so a later call can
            // try again.
            val activity: FragmentActivity = getActivity() ?: return
            // Set before removal so that the success, failure and onResume paths cannot remove the
            // fragment twice.
            attached = true
            // The parent of the view is the container the fragment was added to; that container is
            // detached from its own parent.
            val unityContainer = view?.parent as? View
            if (unityContainer != null) {
                with(ViewUtils) { unityContainer.removeFromParent() }
            }
            val fm = activity.supportFragmentManager
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved.
            fm.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        PiLog.i(
            TAG,
            "PrevInitGameFragment.onResume: isFirstTimeToUseUnity = " +
                    "${UnityPlayerManager.isFirstTimeToUseUnity}" +
                    ", isUnityPreInitialized = " +
                    "${UnityPlayerManager.isUnityPreInitialized}"
        )
        // The flag is set before the superclass resume, so later instances take the else branch.
        if (UnityPlayerManager.isFirstTimeToUseUnity && !UnityPlayerManager.isUnityPreInitialized) {
            UnityPlayerManager.isUnityPreInitialized = true
            super.onResume()
        } else {
            callSuperResume()
            attachToActivity()
        }
    }
}
