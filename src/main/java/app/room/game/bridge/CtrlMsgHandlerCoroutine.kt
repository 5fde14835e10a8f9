/*
 * Passes each control message from the session to handleCtrlMsg, and collectLatest cancels a
 * handler that is still suspended when a newer message arrives.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.room.game.GamePresenter
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ctrlMsgHandler(gamePresenter: GamePresenter) {
    gamePresenter.roomPresenter.session.sessionJobCollector.ctrlMsgFlow.collectLatest { ctrlMessage ->
        gamePresenter.handleCtrlMsg(ctrlMessage)
    }
}
