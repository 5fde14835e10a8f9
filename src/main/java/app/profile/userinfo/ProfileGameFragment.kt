package app.profile.userinfo

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.friend.relation.RelationManager
import app.cache.disk.getFlow
import app.profile.impl.UserInfoManager
import app.profile.binding.FrameBinding
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import game.viewmodel.tasks.UnityFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

/**
 * Game fragment of the profile page.
 * While loading it shows a background and the shown user's avatar image.
 *
 * `onCreate` launches [GameDataCollectCoroutine] to load the user's avatar image.
 */
class ProfileGameFragment : UnityFragment() {

    /**
     * Assigned in onCreateView; the overrides below throw if called before the view exists.
     */
    private lateinit var frameBinding: FrameBinding

    /** Once [hideLoading] ran, [showLoading] keeps the image hidden. */
    private var loadingBackgroundVisible = true

    override val rootLayout: FrameLayout
        get() = frameBinding.container

    /** Shows the loading background. */
    override fun showLoadingBackground() {
        frameBinding.overlay.visibility = View.VISIBLE
    }

    /** Hides the loading background and the image. */
    override fun hideLoading() {
        // Cleared first so later showLoading calls keep the image hidden; nothing sets it back to
        // true for this instance.
        loadingBackgroundVisible = false
        frameBinding.overlay.visibility = View.GONE
        frameBinding.image.visibility = View.GONE
    }

    /** Shows the image unless loading was already hidden. */
    override fun showLoading() {
        frameBinding.image.visibility = if (loadingBackgroundVisible) View.VISIBLE else View.GONE
    }

    /** Shows the loading background again. */
    override fun onGameViewDetached() {
        // Only the background returns; the image keeps its current visibility.
        showLoadingBackground()
    }

    /**
     * launchWhenStarted pauses the block while the lifecycle is below STARTED, and lifecycleScope
     * cancels it on destroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launch data collection for the avatar.
        lifecycleScope.launchWhenStarted { GameDataCollectCoroutine(this@ProfileGameFragment).run() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val v = inflater.inflate(
            R.layout.profile_user_info_profile_game_fragment,
            container,
            false
        )
        // Tracks the id being looked up so the exception names the first missing view.
        var id = R.id.image
        val image = v.findViewById<ImageView>(R.id.image)
        if (image != null) {
            id = R.id.loading_bg
            val loadingBg = v.findViewById<View>(R.id.loading_bg)
            if (loadingBg != null) {
                // Assumes the layout's root is a FrameLayout; any other root throws
                // ClassCastException.
                val layout = v as FrameLayout
                // root, image, loading background (overlay), and the root again as the game view's
                // container.
                frameBinding = FrameBinding(layout, image, loadingBg, layout)
                return frameBinding.root
            }
        }
        // Reached only when image or loading_bg is missing.
        val resourceName = v.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Own profile: collects the signed-in user's info flow; other users: the fetched
     * user info mapped to its value. Each user is passed to [AvatarLoadCoroutine].
     */
    private class GameDataCollectCoroutine(
        private val fragment: ProfileGameFragment,
    ) {

        suspend fun run() {
            // Own profile is detected by comparing the fragment's userId with the signed-in
            // account id.
            val flow: Flow<UserInfo> =
                if (fragment.userId == CommonUtils.readAccountLongValue()) {
                    // Own profile: the signed-in user's info.
                    UserInfoManager.userInfoFlow
                } else {
                    // Other users: the fetched result, mapped to its user info.
                    RelationManager.userInfoCache.getFlow(fragment.userId, true, false, false).map { it.value }
                }

            // collectLatest cancels an unfinished avatar load when newer user info arrives.
            flow.collectLatest { AvatarLoadCoroutine(fragment).run(it) }
        }

        /**
         * If the user is valid, their status isn't 2 and they have an avatarImage,
         * loads it via Glide into the fragment's image.
         */
        private class AvatarLoadCoroutine(
            private val fragment: ProfileGameFragment,
        ) {
            suspend fun run(userInfo: UserInfo) {
                // Invalid users, status 2 or an empty avatar leave the current image untouched; no
                // placeholder is set.
                if (userInfo.isValid && userInfo.userStatus != 2) {
                    val ava = userInfo.avatarImage
                    if (ava.isNotEmpty()) {
                        // Solid colour shown in the image view while the request is loading.
                        val placeholder = ColorDrawable(-0x19130b)
                        val rm = CommonUtils.getImageRequestManagerFromFragment(fragment)
                        val request = rm.load(ava)
                        if (ava.startsWith("file")) {
                            // Local files skip the disk and memory caches.
                            request.diskCacheStrategy(DiskCacheStrategy.NONE)
                            request.skipMemoryCache(true)
                        }
                        // Loading into the same ImageView replaces any earlier request on it.
                        request.placeholder(placeholder).into(fragment.frameBinding.image)
                    }
                }
            }
        }
    }
}
