package app.room.media

import kotlinx.coroutines.flow.collectLatest

internal class VideoLifecycleHandler(private val manager: MediaManager) {

  suspend fun run() {
    try {
      manager.mediaStateView.collectLatest {
        // Play states 2 and 1 keep audio playout enabled; any other state disables it.
        if (it.playState == 2
          || it.playState == 1
        ) {
          manager.enableAudioPlayout()
        } else {
          manager.disableAudioPlayout()
        }
      }
    } finally {
      // Runs even on cancellation, so audio playout never stays enabled after this handler stops.
      manager.disableAudioPlayout()
    }
  }
}
