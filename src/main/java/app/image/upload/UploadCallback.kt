/*
 * Declares upload callbacks for success, progress and errors; errors default to a generic message
 * and no exception.
 */
package app.image.upload

internal abstract class UploadCallback {
    abstract fun onSuccess(info: UploadImageInfo)
    abstract fun onError(index: Long, error: String = "unknown exception", exception: java.lang.Exception? = null)
    abstract fun onProgress(info: UploadImageInfo)

}
