/*
 * Routes taps on the head-icon setup page by view id. Back goes to the parent setup page, the two
 * tabs switch the fragment's panels, OK asks the presenter to save. Any other id is ignored.
 */
package app.profile.setup.headicon

import android.view.View
import app.profile.setup.ProfileSetupFragment
import app.ui.room.NoSuccessiveClickListener
import com.bytedance.android.pi.R
import kotlinx.coroutines.CoroutineScope

internal class BgClickHandler(
    private val clickScope: CoroutineScope,
    delayMillis: Long,
    private val fragment: CreateHeadIconFragment,
) : NoSuccessiveClickListener(clickScope, delayMillis) {

    override suspend fun onSingleClick(view: View) {
        when (view.id) {
            R.id.btn_back -> ProfileSetupFragment.instance?.handleBack()
            R.id.tab_background -> fragment.setGestureTabSelected(false)
            R.id.tab_gesture -> fragment.setGestureTabSelected(true)
            R.id.btn_ok -> fragment.presenter.saveHeadIconAndBg()
        }
    }
}
