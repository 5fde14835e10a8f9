/*
 * Response callback that discards every user API response it receives.
 */
package app.profile.settings

import com.bytedance.sdk.account.api.call.UserApiResponse

object IgnoreUserApiResponse : Function1<UserApiResponse, Unit> {

    override fun invoke(response: UserApiResponse) {
        // ignore
    }
}
