/*
 * Collects the user info flow for Defaults.INVALID_ID. For each result, on the main thread, it
 * marks the user forbidden when muteUntil is nonzero and passes that flag to the quick chat view's
 * load-more setting.
 */
package app.chatroom.fragment

import app.friend.relation.RelationManager
import app.party.message.Defaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

internal suspend fun ChatRoomFragment.processForbidImStatus() {
    // collect suspends until the flow completes, so this call runs for as long as the flow keeps
    // emitting.
    RelationManager.getUserInfoFlow(Defaults.INVALID_ID).collect { result ->
        withContext(Dispatchers.Main) {
            isUserForbidden = result.muteUntil != 0L
            quickChatMvpView.setLoadMoreEnabled(isUserForbidden)
        }
    }
}
