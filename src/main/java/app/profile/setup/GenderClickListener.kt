/*
 * Handles clicks on the gender buttons: btnFemale calls setGender(11), btnMale calls
 * setGender(10), and any other view id does nothing.
 */
package app.profile.setup

import android.view.View
import com.bytedance.android.pi.R
import app.ui.room.NoSuccessiveClickListener
import kotlinx.coroutines.CoroutineScope

class GenderClickListener(private val scope: CoroutineScope, delay:Long, private val fragment: GenderSelectFragment): NoSuccessiveClickListener(scope, delay) {

    override suspend fun onSingleClick(view: View) {
        if (view.id == R.id.btnFemale) {
            fragment.setGender(11)
        }
        else if (view.id == R.id.btnMale) {
            fragment.setGender(10)
        }
    }
}
