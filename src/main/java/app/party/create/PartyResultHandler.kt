/*
 * Given an Intent, sets it as the activity's RESULT_OK result and then finishes the activity, so
 * the result is in place before finish.
 */
package app.party.create

import android.app.Activity
import android.content.Intent
import com.bytedance.android.pi.party.LaunchPartyStartActivity

class PartyResultHandler(private val activity: LaunchPartyStartActivity) : (Intent) -> Unit {
    override fun invoke(data: Intent) {
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
