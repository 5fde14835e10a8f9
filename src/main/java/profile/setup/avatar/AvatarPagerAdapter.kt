/*
 * Feeds a ViewPager2 with three avatar-option tabs. Each tab is an AvatarOptionsFragment created
 * with its position index.
 */
package profile.setup.avatar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.profile.setup.avatar.tabs.AvatarOptionsFragment

class AvatarPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(
        fragmentManager,
        lifecycle
    ) {

    /**
     * The count is fixed at three, matching the positions 0 to 2 handled in createFragment.
     */
    override fun getItemCount(): Int = 3

    /**
     * Any position other than 0 or 1 falls to the else branch and gets index 2.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> AvatarOptionsFragment.newInstance(0)
        1 -> AvatarOptionsFragment.newInstance(1)
        else -> AvatarOptionsFragment.newInstance(2)
    }
}
