/*
 * Callback for a user API response that records the friends grant as allowed on the privacy
 * settings activity.
 */
package app.profile.settings

import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity
import com.bytedance.sdk.account.api.call.UserApiResponse
import kotlinx.coroutines.CoroutineScope

class GrantDouyinFriendsCallback(
    private val activity: PrivacySettingsActivity,
    private val coroutineScope: CoroutineScope
) :
    Function1<UserApiResponse, Unit> {

    override fun invoke(response: UserApiResponse) {
        // The response is not inspected; any call marks the grant true and passes the caller's
        // coroutine scope along.
        activity.updateDouyinFriendsGrant(coroutineScope, true)
    }
}
