/*
 * Base for each setup step shown inside ProfileSetupFragment. goNext advances the parent's step.
 * Past the last step it marks setup finished in the shared store, then either shows the friend
 * recommendation screen through the host fragment manager or runs post-setup. Both properties read
 * their value from the parent on first use and cache it.
 */
package app.profile.setup

import androidx.lifecycle.ViewModelProviders.of
import app.cache.CommonSpStore
import app.profile.impl.ProfileApiImpl
import app.profile.recommend.RecommFriendsFragment
import app.profile.recommend.RecommFriendsViewModel
import app.ui.base.BaseFragment

abstract class SetupStepFragment : BaseFragment() {
    fun goNext() {
        val parent = requireParentFragment() as ProfileSetupFragment
        // When not in the initial flow, any single completed step closes the activity.
        if (parent.from != 0) {
            parent.requireActivity().finish()
        } else {
            // From step 3, next becomes 4 and is bumped to 5, which ends setup. From step 1, next
            // is 2 and that step is shown.
            var next = parent.step + 1
            // Step 4 is left out of the initial setup flow
            if (next == 4) {
                next++
            }
            if (next <= 4) {
                parent.apply {
                    step = next
                    showStep()
                }
            } else {
                val api = ProfileApiImpl
                // 100 marks setup as done, and InitUserInfoFragment checks for this value.
                CommonSpStore.instance.putInt("profile.next_setup_step", 100)
                // This is true unless the list is loaded and empty. An unloaded null value gives
                // null != true, which is true, so recommendations still show.
                val needRecommendFriend = of(parent.requireActivity())
                    .get(RecommFriendsViewModel::class.java)
                    .recommendedUsers
                    .value
                    ?.isEmpty() != true
                if (needRecommendFriend) {
                    // also returns the non-null manager, so runPostSetup runs only when no host
                    // manager exists. The container view must be set whenever that manager is.
                    ProfileApiImpl.hostFragmentManager?.also { fragmentManager ->
                        val fragment = RecommFriendsFragment()
                        val id = ProfileApiImpl.cachedContainerView!!.id
                        // This still commits if the host's state has already been saved.
                        fragmentManager.beginTransaction().replace(id, fragment).commitAllowingStateLoss()
                    } ?: api.runPostSetup()
                } else {
                    api.runPostSetup()
                }
            }
        }
    }

    /**
     * -1 means not read yet. After the first read the value stays fixed.
     */
    private var cachedStep = -1
    val step: Int
        get() {
            if (cachedStep != -1) return cachedStep
            val parent = requireParentFragment() as ProfileSetupFragment
            cachedStep = parent.from
            return cachedStep
        }

    private var editProfileEventField: EditProfileEvent? = null
    val editProfileEvent: EditProfileEvent
        get() {
            val current = editProfileEventField
            if (current != null) return current
            val parent = parentFragment
            // When the parent is not a ProfileSetupFragment, a new EditProfileEvent(false) is
            // created once and cached. Every later read returns that same object.
            val event = (parent as? ProfileSetupFragment)?.editProfileEvent
            if (event != null) {
                editProfileEventField = event
                return event
            }
            return EditProfileEvent(false).also { editProfileEventField = it }
        }
    override fun initImmersionBar() {}
}
