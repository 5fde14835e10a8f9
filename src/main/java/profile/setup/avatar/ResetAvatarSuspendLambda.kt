/*
 * Resets the avatar right away once the game is initialized. Otherwise, adds a PendingTask holding
 * the fragment's lifecycleScope that performs the reset when pending tasks are run.
 */
package profile.setup.avatar

import androidx.lifecycle.lifecycleScope
import game.viewmodel.tasks.GameViewModel
import game.viewmodel.tasks.PendingTask

// 游戏已初始化时直接重置头像，否则把重置加入待执行任务，等游戏初始化后再执行
internal suspend fun GameViewModel.resetAvatarSuspendLambda(fragment: CreateAvatarFragment) {
    // deal with pending tasks
    fragment.lifecycleScope.let { scope ->
        if (initialized) {
            fragment.viewModel.resetAvatar()
        } else {
            pendingTasks.add(PendingTask(scope) {
                fragment.viewModel.resetAvatar()
            })
        }
    }
}
