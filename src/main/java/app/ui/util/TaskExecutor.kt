/*
 * Runs an AsyncTask on the shared pool; a null pool skips it and any throwable is swallowed.
 */
package app.ui.util

import android.os.AsyncTask
import j.g.n.g.executor.ThreadPools

object TaskExecutor {
    fun <T> executeOnPool(task: AsyncTask<T, *, *>, vararg args: T) {
        try {
            ThreadPools.DEFAULT_EXECUTOR?.let {
                task.executeOnExecutor(it, *args)
            }
        } catch (t: Throwable) {
        }
    }
}
