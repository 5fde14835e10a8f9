/*
 * Hosts the Unity avatar scene and turns the loading callbacks of UnityFragment into timing marks
 * on an AvatarInitEvent while it shows or hides its loading views. onCreate must run before any
 * callback because it creates avatarInitEvent. onCreateView must run before rootLayout or any
 * loading method is used because it assigns binding2.
 */
package app.profile.setup

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.setup.avatar.EditAvatarActivity
import com.gyf.immersionbar.ImmersionBar
import app.profile.binding.ProgressBinding
import game.viewmodel.tasks.UnityFragment

class AvatarGameFragment : UnityFragment() {
    private lateinit var binding2: ProgressBinding
    private lateinit var avatarInitEvent: AvatarInitEvent
    /**
     * Taken when the fragment object is constructed, so the measured time starts before onCreate.
     */
    private val startTime = SystemClock.uptimeMillis()

    override val rootLayout: FrameLayout
        get() = binding2.rootLayout

    /**
     * AvatarInitEvent reports straight after marking this, so a failed switch is sent at once.
     */
    override fun onSwitchFailed() {
        avatarInitEvent.markSwitchSceneRequest()
    }

    override fun showLoadingBackground() {
        avatarInitEvent.recordUnityState()
        binding2.contentLayout.isVisible = true
    }

    override fun hideLoading() {
        avatarInitEvent.markSwitchSceneDone()
        binding2.contentLayout.isVisible = false
    }

    override fun showLoading() {
        binding2.progressBar.isVisible = true
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromProfileSetup is true whenever the host activity is not EditAvatarActivity.
        avatarInitEvent = AvatarInitEvent(startTime, activity !is EditAvatarActivity)
        avatarInitEvent.markPageCreate(-1L)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.profile_setup_avatar_game_fragment, container, false)
        // id of the first required view that is missing from the layout
        var missingId = R.id.loading
        val loading = view.findViewById<ProgressBar>(R.id.loading)
        if (loading != null) {
            missingId = R.id.loading_container
            val loadingContainer = view.findViewById<LinearLayout>(R.id.loading_container)
            if (loadingContainer != null) {
                // The layout root must be a FrameLayout, otherwise this cast throws
                // ClassCastException.
                binding2 = ProgressBinding(view as FrameLayout, loading, loadingContainer, view)
                return binding2.rootLayout
            }
        }
        // Reached only when a lookup returned null; the message names the first missing id, e.g.
        // R.id.loading_container when only the progress bar was found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Records only the first resume, because later resumes see a positive value and keep it.
        if (avatarInitEvent.pageVisibleMillis <= 0) {
            avatarInitEvent.pageVisibleMillis = SystemClock.uptimeMillis()
        }
    }
}
