package im.view.holder

import app.friend.relation.RelationManager
import app.party.message.MikeMemberInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

suspend fun MikeMemberInfo.bindMikeMember(holder: MikeMemberHolder) {
    RelationManager.getUserInfo(userId).collect {
        // Invalid emissions are skipped but collection continues, so a later valid value still
        // binds.
        if (!it.valid) {
            return@collect
        }
        val userInfo = it.value
        nickname = userInfo.nickname
        displayName = userInfo.remark
        avatarUrl = userInfo.headIcon
        // Model fields are set on the collecting dispatcher; only the holder's view updates switch
        // to Main.
        withContext(Dispatchers.Main) {
            holder.userInfo = userInfo
            holder.bindUser(userInfo.nickname, userInfo.remark, userInfo.headIcon)
        }

    }
}
