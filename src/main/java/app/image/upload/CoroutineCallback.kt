/*
 * Adapts UploadCallback to a suspended coroutine: each callback first records the outcome on the
 * ImageUploadEvent through finish, then resumes the continuation.
 */
package app.image.upload

import app.image.upload2.ImageUploadEvent
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CoroutineCallback(
    private val imageTask: ImageUploadEvent,
    private val continuation: Continuation<String>
) :
    UploadCallback() {

    override fun onError(code: Long, message: String, e: Exception?) {
        imageTask.finish(code, message)
        continuation.resumeWithException(e ?: UploadException(code, message))
    }

    override fun onSuccess(info: UploadImageInfo) {
        imageTask.finish(0, null)
        continuation.resume(info.uri!!)
    }

    override fun onProgress(info: UploadImageInfo) {
        // ImageUploader calls this for a single image that failed, so it ends the coroutine with
        // an exception, using code -101 when the info carries no error.
        imageTask.finish(-101L, info.error?.message ?: "unknown")
        continuation.resumeWithException(info.error ?: UploadException(-101L, "unknown"))
    }

}
