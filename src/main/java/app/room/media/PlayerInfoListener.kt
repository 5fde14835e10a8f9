/*
 * Gives each overridden player info callback an empty body, so subclasses can override only the
 * state, finish, buffering, progress or first-frame events they need.
 */
package app.room.media

import com.bytedance.android.pimeta.player.PiMetaPlayerOnInfoListener
import player.renderer.BufferStatus
import player.renderer.PlayerState

internal open class PlayerInfoListener : PiMetaPlayerOnInfoListener {
  override fun onStateChanged(state: PlayerState) {

  }

  override fun onFinished() {

  }

  override fun onBufferStateChanged(state: BufferStatus) {

  }

  override fun onProgressChanged(position: Long, duration: Long) {

  }

  override fun onFirstVideoFrame() {

  }
}
