/*
 * Starts Unity pre-initialization for an activity. It inserts a hidden 1x1 container at the bottom
 * of the window's decor view and adds a PrevInitGameFragment to it. prevInit proceeds only on the
 * first use of Unity while pre-init has not yet happened. The fragment sets isUnityPreInitialized
 * in onResume, then removes itself and its container when loading ends.
 */
package unity.preinit

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.unity3d.player.UnityPlayerManager
import game.viewmodel.tasks.UnityFragment
import java.lang.ref.WeakReference

private const val TAG = "Unity@Pi"

class UnityBoost {
    fun prevInit(activityRef: WeakReference<FragmentActivity>) {
        PiLog.i(
            TAG,
            "UnityBoost.prevInit: " +
                    "isFirstTimeToUseUnity = " +
                    "${UnityPlayerManager.isFirstTimeToUseUnity}" +
                    ", isUnityPreInitialized = " +
                    "${UnityPlayerManager.isUnityPreInitialized}"
        )
        if (UnityPlayerManager.isFirstTimeToUseUnity
            && !UnityPlayerManager.isUnityPreInitialized
        ) {
            doPrevInit(activityRef)
        }
    }

    private fun doPrevInit(weakRef: WeakReference<FragmentActivity>) {
        // The activity is held weakly; if it has already been collected, nothing is done.
        val activity = weakRef.get()
        PiLog.i(TAG, "UnityBoost.doPrevInit: activity == null => " + (activity == null))
        if (activity == null) {
            return
        }
        val decorView = activity.window.decorView
        val container = decorView as? ViewGroup
        if (container == null) {
            return
        }
        val frameLayout = FrameLayout(activity)
        frameLayout.id = R.id.unity_boost_container
        // A 1x1 size keeps the container in the hierarchy while it is practically invisible.
        val layoutParams = ViewGroup.LayoutParams(1, 1)
        // Index 0 places the container beneath the existing window content.
        container.addView(frameLayout, 0, layoutParams)
        val fragmentManager = activity.supportFragmentManager
        // The container id is fixed, so a fragment already found under this id is not added again;
        // the new container is still inserted.
        if (fragmentManager.findFragmentById(frameLayout.id) == null) {
            PiLog.i(
                TAG,
                "UnityFragmentCompat.create: scene = personAvatar, id = -1000, uid = -1000, height = -1"
            )
            val fragment = PrevInitGameFragment().apply {
                // The arguments give the personAvatar scene with ids -1000 and height -1, the same
                // values as in the log line above.
                arguments = UnityFragment.createArgs("personAvatar", -1000L, -1000L, -1)
            }
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(
                frameLayout.id,
                fragment
            ).commitAllowingStateLoss()
        }
    }
}
