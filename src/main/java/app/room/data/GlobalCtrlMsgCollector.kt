/*
 * Suspends while collecting the session's control messages, handing each one, along with the
 * session, to handleCtrlMsg.
 */
package app.room.data

import kotlinx.coroutines.flow.collect

internal suspend fun ImMessageManager.collectGlobalCtrlMsg() {

    session.sessionJobCollector.ctrlMsgFlow.collect {
        handleCtrlMsg(session, it)
    }


}
