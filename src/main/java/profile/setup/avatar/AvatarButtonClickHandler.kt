/*
 * Dispatches clicks on the avatar-creation screen. The random button asks the fragment's view
 * model to randomly select everything, and the next button is handed to the fragment.
 */
package profile.setup.avatar

import android.view.View
import app.ui.room.NoSuccessiveClickListener
import com.bytedance.android.pi.R
import kotlinx.coroutines.CoroutineScope

class AvatarButtonClickHandler(
    private val scope: CoroutineScope,
    interval: Long,
    private val fragment: CreateAvatarFragment
) : NoSuccessiveClickListener(scope, interval) {
    /**
     * Runs for clicks that NoSuccessiveClickListener passes on. That base class is built with the
     * same scope and interval.
     */
    override suspend fun onSingleClick(v: View) {
        val id = v.id
        if (id == R.id.btn_random) {
            val viewModel = fragment.viewModel
            // Random selection is skipped while viewModel.selectingAvatar is true.
            if (!viewModel.selectingAvatar) {
                viewModel.randomlySelectAll()
            }
        } else if (id == R.id.btn_next) {
            fragment.onBtnNextClicked()
        }
    }
}
