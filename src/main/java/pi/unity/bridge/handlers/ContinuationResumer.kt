/*
 * Wraps a Unit continuation as a () -> Unit, the shape of pendingCallbacks entries, resuming it
 * when invoked.
 */
package pi.unity.bridge.handlers

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ContinuationResumer(private val continuation: Continuation<Unit>) : () -> Unit {
    override fun invoke() = resume()
    fun resume() =
        continuation.resume(Unit)
}
