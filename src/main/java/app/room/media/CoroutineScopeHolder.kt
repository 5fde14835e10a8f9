/*
 * Abstract playback base that owns one lazily built coroutine scope whose context combines a fresh
 * Job with the main dispatcher.
 */
package app.room.media

import app.pi.util.CancelableCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal abstract class CoroutineScopeHolder {

  private var scope: CancelableCoroutineScope? = null

  abstract fun startPlayback()

  abstract fun stopPlayback()

  /**
   * The first call builds and caches the scope; every later call returns that same instance.
   */
  fun getScope(): CancelableCoroutineScope =
    scope ?: CancelableCoroutineScope(Job() + Dispatchers.Main).also { scope = it }
}
