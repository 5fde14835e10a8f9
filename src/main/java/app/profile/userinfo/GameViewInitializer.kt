/*
 * Adds the profile's game fragment to R.id.unity_container once the user-info fragment is
 * attached. The game fragment is sized from the screen width and given the profile uid as both id
 * and uid. Afterwards, on every run, it sets the name view's z to 0.5.
 */
package app.profile.userinfo

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import app.hybrid.monitor.util.CommonUtils

internal class GameViewInitializer(private val fragment: UserInfoFragment) : Runnable {

    override fun run() {
        // host is null when the fragment is not attached to an activity, so nothing is added.
        if (fragment.host==null) {
            PiLog.w(TAG, "UserInfoFragment.initGameView: host is null")
            return
        }

        val childFragmentManager = fragment.childFragmentManager
        var preUnityFragment =
            childFragmentManager.findFragmentById(R.id.unity_container)
        // An existing fragment in the container is kept, so running again does not add a second
        // one.
        if (preUnityFragment == null) {
            val windowManager =
                CommonUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val width = display.width - CommonUtils.dpToPx(CommonUtils.getAppContext(), 24)
            // Height keeps a 32:35 ratio to the screen width minus 24dp. For example, a width of
            // 1056px gives 1056*32/35 = 965.48, truncated to 965.
            var height = (width * 32f / 35f).toInt()
            if (height <= 0) {
                // fall back to a fixed height when the computed one is not positive
                height = CommonUtils.dpToPx(CommonUtils.getAppContext(), 320)
            }
            val userId = fragment.uid
            val m = buildString {
                append ("UnityFragmentCompat.create: scene = personProfile")
                append (", id = $userId")
                append (", uid = $userId")
                append (", height = $height")
            }
            PiLog.i("Unity@Pi", m)

            preUnityFragment = ProfileGameFragment()
            preUnityFragment.arguments = Bundle().apply {
                putString("scene", "personProfile")
                putLong("id", userId)
                putLong("uid", userId)
                putInt("height", height)
            }

            childFragmentManager.beginTransaction().run {
                add(R.id.unity_container, preUnityFragment)
                commit()
            }
        }
        fragment.binding.nameView.apply {
            z = 0.5f
        }
    }

    private companion object {
        private const val TAG: String = "Profile@Pi"
    }
}
