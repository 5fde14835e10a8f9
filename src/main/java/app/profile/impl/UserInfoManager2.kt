/*
 * Overrides the stub fetch to send json to ProfileService.setUserInfo. When the response code is 0
 * and the cached user info is valid, it publishes an edited copy of that info on userInfoChannel.
 */
package app.profile.impl

import app.profile.avatar.ProfileService
import com.bytedance.android.pi.network.entity.BasicResponse

internal class UserInfoManager2: ProfileService.ProfileStub() {

    override suspend fun fetch(): BasicResponse? {
        val response = ProfileService.setUserInfo("bundled", json)
        // A null response or a missing code returns at once, without touching the cache.
        val code = response?.baseResp?.code ?: return response
        if (code != 0) return response

        val userInfo = UserInfoManager.getCachedUserInfo()
        if (!userInfo.isValid) return response

        // The edits go to a copy, so the cached object stays as it is. Name and description are
        // written to the auditing fields, and keys not listed are ignored.
        val copy = userInfo.copy()
        json.run {
            for (key in keys()) {
                when (key) {
                    "name" -> copy.auditingNickname = getString(key)
                    "birthday" -> copy.birthday = getString(key)
                    "description" -> copy.auditingSignature = getString(key)
                    "gender" -> copy.gender = getString(key).toInt()
                }
            }
        }
        UserInfoManager.userInfoChannel.send(copy)
        return response
    }
}
