/*
 * Syncs the media manager with each room info response whose error code is 0 and ignores all other
 * responses.
 */
package app.room.media

import kotlinx.coroutines.flow.collectLatest

internal class VideoStateUpdater(private val manager: MediaManager) {

  suspend fun run() {
    manager.session.roomInfoFlow.collectLatest { resp ->
      if (resp.errorCode == 0) {
        manager.syncWithRoomInfo(resp)
      }
    }
  }
}
