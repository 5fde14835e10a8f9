package app.chatroom.fragment

import app.friend.relation.RelationManager
import app.party.message.Defaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

private suspend fun ChatRoomFragment.processForbidImStatus() {
    RelationManager.getUserInfo(Defaults.INVALID_ID).collect { result ->
        withContext(Dispatchers.Main) {
            // Any nonzero muteUntil counts as forbidden. It is not compared with the current time.
            isUserForbidden = result.value.muteUntil != 0L
            quickChatMvpView.setLoadMoreEnabled(isUserForbidden)
        }
    }
}
