/*
 * Pushes room info into the party activity state: each roomInfo with errorCode 0 goes to
 * updateActivityState with false, and any other is skipped.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.flow.collectLatest

internal suspend fun activityStateObserver(partyStatePresenter: PartyStatePresenter) {
    // collectLatest cancels an update that is still suspended when newer room info arrives.
    partyStatePresenter.roomPresenter.session.roomInfoFlow.collectLatest { roomInfo: RoomInfo ->
        if (roomInfo.errorCode == 0) {
            partyStatePresenter.updateActivityState(roomInfo, false)
        }
    }
}
