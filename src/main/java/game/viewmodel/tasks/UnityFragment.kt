/*
 * Hosts a game view inside a fragment and switches Unity to the scene given in the fragment
 * arguments. onResume picks one of three paths: attach the view now, re-check the scene when the
 * view is already here, or wait until another holder's surface is destroyed. attachGameView then
 * starts a scene switch and a rescue loop. scheduleSwitchScene retries every 2 seconds while the
 * fragment is resumed and online; on success it marks the activity-scoped GameViewModel
 * initialized and hides the loading views. A static currentFragment records which instance owns
 * the view, so network callbacks restart switching only there, and onStop gives that ownership up.
 */
package game.viewmodel.tasks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.download.NetworkListener
import app.download.PrivateApiManager
import app.im.avatar.ViewUtils
import app.ui.loading.LoadingHolder
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.NetworkChangeReceiver
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerFragment
import com.unity3d.player.UnityPlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass
import net.NetworkStatus
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

open class UnityFragment : UnityPlayerFragment() {
    protected var sceneName: String = ""
    protected var sceneId: Long = 0L
    protected var userId: Long = 0
    protected lateinit var binding: LoadingHolder
    private var resumeJob: Job? = null
    private var rescueJob: Job? = null
    private var switchJob: Job? = null
    private var networkListener: NetworkListener? = null
    protected lateinit var viewModel: GameViewModel
    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so without a "height" argument the game view
     * fills the layout vertically.
     */
    private var gameHeight = -1
    open val rootLayout: FrameLayout
        get() = binding.contentLayout

    open val sceneCallback: ((JSONObject) -> Unit)?
        get() = null

    /**
     * The switch result is only logged here; scheduleSwitchScene decides on retries and on the
     * loading state.
     */
    open suspend fun switchScene(ignoreCallback: Boolean): Boolean {
        val result = UnityScenes.switchSceneHard(
            sceneName,
            sceneId,
            userId,
            sceneCallback,
            ignoreCallback,
            4
        )
        if (result) {
            PiLog.i("Unity@Pi", "UnityFragmentCompat.switchScene: switch to $sceneName success")
        } else {
            PiLog.e("Unity@Pi", "UnityFragmentCompat.switchScene: switch to $sceneName failed")
        }
        return result
    }

    /**
     * The view is paused before it is pulled from any previous parent and resumed only after it is
     * re-added. Index 0 puts it first in the child order, so siblings added later draw above it.
     */
    fun attachGameView() {
        val view: UnityPlayer = gameView
        val rootView = rootLayout
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gameHeight)
        val unityPlayerManager = UnityPlayerManager
        with(unityPlayerManager) { view.pauseSafely() }
        with(ViewUtils) { view.removeFromParent() }
        rootView.addView(view, 0, layoutParams)
        // Set before the switch starts, so network callbacks that arrive during the switch already
        // see this fragment as the owner.
        currentFragment = this
        with(unityPlayerManager) { view.resumeSafely() }
        view.requestFocus()
        view.windowFocusChanged(true)
        scheduleSwitchScene(0L)
        rescueUnity()
    }

    open fun showLoadingBackground() {
        binding.placeholder.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.placeholder.visibility = View.GONE
    }

    open fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    /**
     * Cancels any earlier loop so only one rescue runs at a time. The loop waits 5 seconds before
     * its first attempt and ends once the fragment is no longer resumed.
     */
    fun rescueUnity() {
        if (UnityBridge.ready) {
            return
        }
        rescueJob?.cancel()
        rescueJob = lifecycleScope.launch {
            if (UnityBridge.ready) {
                return@launch
            }
            delay(5000L)
            // Every 5 seconds, pause and resume Unity until it reports ready
            while (isResumed && !UnityBridge.ready) {
                PiLog.i("Unity@Pi", "UnityFragmentCompat.rescueUnity: Try to resume Unity")
                pauseGame()
                resumeGame()
                if (UnityBridge.ready) {
                    break
                }
                delay(5000L)
            }
        }
    }

    /**
     * Any pending switch is cancelled first, so at most one switch job is active.
     * Dispatchers.Main.immediate starts the body without a dispatch when called on the main
     * thread. A delayed call is dropped if the fragment paused while waiting.
     */
    fun scheduleSwitchScene(delayMills: Long) {
        switchJob?.cancel()
        switchJob = lifecycleScope.launch(Dispatchers.Main.immediate) {
            if (delayMills > 0) {
                delay(delayMills)
                if (!isResumed) {
                    return@launch
                }
            }
            val result = switchScene(false)
            // Cleared before any retry, so the cancel() inside the recursive call and the one in
            // onPause never target this finished coroutine.
            switchJob = null
            if (!result) {
                onSwitchFailed()
                if (isResumed && checkNetworkAvailable(context)) {
                    // Each failure queues one new attempt 2000 ms later, which gives a retry chain
                    // that stops when the fragment pauses or the network check fails.
                    scheduleSwitchScene(2000)
                }
            } else {
                // Cancels the 200 ms timer from onResume, so the progress bar cannot appear after
                // the loading views have been hidden.
                resumeJob?.apply {
                    resumeJob = null
                    cancel()
                }
                viewModel.initialized = true
                viewModel.onGameInitialized()
                hideLoading()
            }
        }
    }

    open fun onSwitchFailed() {

    }

    open fun onGameViewDetached() {

    }

    open fun isFirstTimeUse(): Boolean {
        return true
    }

    /**
     * Lets subclasses run only the UnityPlayerFragment resume and skip this class's attach and
     * switch logic.
     */
    fun callSuperResume() {
        super.onResume()
    }

    /**
     * Arguments and "scene" are required and throw through !! when missing. "id" and "uid" fall
     * back to 0, and "height" keeps -1. The ViewModel is scoped to the activity, so other
     * fragments of that activity share it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments!!
        sceneName = arguments.getString("scene")!!
        sceneId = arguments.getLong("id")
        userId = arguments.getLong("uid")
        gameHeight = arguments.getInt("height", gameHeight)
        viewModel = ViewModelProviders.of(requireActivity())[GameViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // missingId follows the first lookup that fails. For example, if R.id.loading is found but
        // R.id.loading_bg is not, the exception names loading_bg. The inflated root must be a
        // FrameLayout, or the cast throws.
        val view = inflater.inflate(R.layout.unity_fragment_default_game, null, false)
        var missingId = R.id.loading
        val progressBar = view.findViewById<ProgressBar>(R.id.loading)
        if (progressBar != null) {
            missingId = R.id.loading_bg
            val loadingBg = view.findViewById<View>(R.id.loading_bg)
            if (loadingBg != null) {
                binding = LoadingHolder(
                    view as FrameLayout,
                    progressBar,
                    loadingBg,
                    view
                )
                return binding.rootLayout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onPause() {
        // Reset before pausing, so the game counts as initialized only between a successful switch
        // and the next pause.
        this.viewModel.initialized = false
        super.onPause()
        if (switchJob != null) {
            val job = switchJob
            switchJob = null
            job?.cancel()
        }
    }

    /**
     * When the current scene is wrong, the placeholder shows at once, but the progress bar appears
     * only if the switch takes longer than 200 ms.
     */
    override fun onResume() {
        var result: Boolean
        if (resumeJob != null) {
            val job = resumeJob
            resumeJob = null
            job?.cancel()
        }
        val scenes = UnityScenes
        result = scenes.isInScene(sceneName, sceneId)
        if (!result) {
            showLoadingBackground()
            resumeJob = lifecycleScope.launch {
                delay(200)
                resumeJob = null
                showLoading()
            }
        }
        if (isFirstTimeUse()) {
            UnityPlayerManager.isFirstTimeToUseUnity = false
        }
        val parent: UnityPlayer = gameView
        val parent1 = parent.parent
        // No parent means nothing holds the view, so it is attached now. A parent equal to
        // rootLayout means the view is already here, and only a scene switch may be needed. Any
        // other parent means another holder still has it, so attaching waits until that surface is
        // destroyed and happens only if this fragment is still resumed.
        if (parent1 == null) {
            PiLog.i("Unity@Pi", "UnityFragmentCompat.initGameView: quick init")
            attachGameView()
        } else if (parent1 == rootLayout) {
            result = scenes.isInScene(sceneName, sceneId)
            CommonUtils.logInfoWithBoolean(result, "UnityFragmentCompat.initGameView: isInScene = ", "Unity@Pi")
            if (!result) {
                scheduleSwitchScene(0L)
                rescueUnity()
            }
        } else {
            PiLog.i("Unity@Pi", "UnityFragmentCompat.initGameView: delayed init")
            UnityPlayerManager.runAfterSurfaceDestroyed {
                if (isResumed) {
                    attachGameView()
                }
            }
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // The listener is built once and reused, so the removeListener call in onStop gets the
        // same instance that was added here.
        var listener = networkListener
        if (listener == null) {
            listener = object :
                NetworkListener {
                override fun onStart() {
                }

                override fun onFinish() {
                    val fragment: UnityFragment = this@UnityFragment
                    // Both a finished and a failed network change restart the switch, but only in
                    // the resumed fragment that owns the view.
                    if (fragment.isResumed && currentFragment === fragment) {
                        fragment.scheduleSwitchScene(0L)
                    }
                }

                override fun onError() {
                    val fragment: UnityFragment = this@UnityFragment
                    if (fragment.isResumed && currentFragment === fragment) {
                        fragment.scheduleSwitchScene(0L)
                    }
                }
            }
            networkListener = listener
        }
        NetworkChangeReceiver.addListener(listener)
    }

    override fun onStop() {
        super.onStop()
        val view = getGameViewRaw()
        // The view is detached only while it is still in this layout; if another fragment has
        // already taken it, it is left alone.
        if (view != null && view.parent == rootLayout) {
            with(ViewUtils) { view.removeFromParent() }
            onGameViewDetached()
        }
        val networkListener: NetworkListener? =
            networkListener
        if (networkListener != null) {
            NetworkChangeReceiver.removeListener(networkListener)
        }
        // Ownership is cleared only when this instance holds it, so a newer owner keeps it.
        if (currentFragment == this) {
            currentFragment = null
        }
    }

    companion object {
        /**
         * Shared by every instance; it names the fragment whose layout last received the game
         * view.
         */
        private var currentFragment: UnityFragment? = null

        /**
         * The keys written here are the ones onCreate reads back.
         */
        fun createArgs(scene: String, sceneId: Long, userId: Long, gameHeight: Int
        ): Bundle {
            val bundle = Bundle()
            bundle.putString("scene", scene)
            bundle.putLong("id", sceneId)
            bundle.putLong("uid", userId)
            bundle.putInt("height", gameHeight)
            return bundle
        }

        @Proxy("isNetworkAvailable")
        @TargetClass("com.bytedance.common.utility.NetworkUtils")
        @JvmStatic
        fun checkNetworkAvailable(context: Context?): Boolean {
            // When private API access is disabled, the network counts as available, so a failed
            // switch still schedules its retry.
            if (!PrivateApiManager.config.privateApiAccessEnabled) {
                return true
            }
            return NetworkStatus.isNetworkAvailable(context)
        }
    }
}
