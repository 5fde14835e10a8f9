/*
 * Consumes user info from a channel until it closes, storing each item in shared preferences and
 * then emitting it on UserInfoManager.userInfoState. Non-default items also refresh the relation
 * cache.
 */
package app.profile.impl

import android.net.Uri
import app.cache.CacheDirs
import app.cache.CommonSpStore
import app.friend.relation.ConstantUserInfoSetter
import app.friend.relation.RelationManager
import app.download.progress.GsonConverter
import com.bytedance.android.pi.friendrelation.model.UserInfo
import kotlinx.coroutines.channels.ReceiveChannel
import java.io.File

internal class UserInfoSaver(private val request: ReceiveChannel<UserInfo>) {
    suspend fun save() {
        val sp = CommonSpStore.instance
        for (userInfo in request) {
            // An identity check against DEFAULT clears the stored entry rather than saving the
            // placeholder.
            if (userInfo === UserInfo.DEFAULT) {
                sp.putString("profile.user_info", "")
            } else {
                sp.putString("profile.user_info", GsonConverter.toJson(userInfo))
                val dir = File(CacheDirs.rootDir, "profile")
                dir.mkdir()
                val file = File(dir, "avatar.png")
                // Use the local avatar only if it was written within the last 10 minutes
                if (file.exists() && System.currentTimeMillis() - file.lastModified() < 600000L) {
                    // This is set after the JSON was stored, so the saved string keeps the
                    // received avatar while the cache and the emitted value carry the local file
                    // URI.
                    userInfo.avatarImage = Uri.fromFile(file).toString()
                }

                val setter = ConstantUserInfoSetter(userInfo)
                RelationManager.userInfoCache.update(userInfo.uid, setter)
            }

            UserInfoManager.userInfoState.emit(userInfo)
        }
    }
}
