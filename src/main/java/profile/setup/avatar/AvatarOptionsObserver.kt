/*
 * Collects UserInfoManager.userInfoFlow for the avatar-creation fragment. It reacts only to valid
 * user info that arrives while the fragment is on step 0 and its view model reports a gender
 * change.
 */
package profile.setup.avatar

import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import app.profile.impl.UserInfoManager
import game.viewmodel.tasks.GameViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AvatarOptionsObserver(private val fragment: CreateAvatarFragment) {

    /**
     * Suspends for as long as the flow is collected. collectLatest cancels the block for an older
     * value when a newer one arrives.
     */
    suspend fun observe() {
        UserInfoManager.userInfoFlow.collectLatest { userInfo ->
            if (userInfo.isValid) {
                if (fragment.step == 0) {
                    if (fragment.viewModel.hasGenderChanged()) {
                        // The GameViewModel is scoped to the host activity, so it is shared with
                        // other fragments there.
                        val viewModel = ViewModelProviders.of(fragment.requireActivity())[GameViewModel::class.java]
                        fragment.lifecycleScope.launch {
                        }
                    }
                }
            }
        }
    }
}
