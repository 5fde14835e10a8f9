/*
 * Keeps a mike member and its list row in sync with cached user info. Each valid emission from the
 * cache flow is copied onto the member, then shown in the holder on the main thread.
 */
package im.view.holder

import app.cache.disk.getFlow
import app.friend.relation.RelationManager
import app.party.message.MikeMemberInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

suspend fun MikeMemberInfo.bindMikeMember(holder: MikeMemberHolder) {
    RelationManager.userInfoCache.getFlow(userId, true, false, false).collect {
        if (!it.isValid) {
            // Only this emission is skipped; collection goes on with later values.
            return@collect
        }
        val userInfo = it.value
        nickname = userInfo.nickname
        displayName = userInfo.remark
        avatarUrl = userInfo.headIcon
        // Member fields are set on the collecting context, while holder views are changed only on
        // the main dispatcher.
        withContext(Dispatchers.Main) {
            holder.userInfo = userInfo
            holder.bindUser(userInfo.nickname, userInfo.remark, userInfo.headIcon)
        }

    }
}
