/*
 * Suspends while collecting UnityScenes.scenes, enabling titleView only when the latest scene is
 * "personAvatar" and disabling it for any other.
 */
package profile.setup.avatar

import game.viewmodel.tasks.UnityScenes
import kotlinx.coroutines.flow.collectLatest

// 监听Unity场景切换，只有在"personAvatar"场景时才启用按钮
internal suspend fun CreateAvatarFragment.initViewSuspendLambda() {
    UnityScenes.scenes.collectLatest {
        binding.titleView.isEnabled = it.scene == "personAvatar"
    }
}
