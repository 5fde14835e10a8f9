/*
 * Holds one Handler on the main looper for posting work to the main thread.
 */
package app.pi.util

import android.os.Handler
import android.os.Looper

object MainHandlerHolder {
    val mainHandler = Handler(Looper.getMainLooper())
}
