/*
 * Callback that receives a progress value as a Long.
 */
package lynx.gecko.api

interface ProgressListener {
    fun onProgress(progress: Long)
}
