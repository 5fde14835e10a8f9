/*
 * An exception that carries a numeric upload error code beside its message.
 */
package app.image.upload

class UploadException(val code: Long, message: String?, cause: Throwable? = null) :
    Exception(message, cause) {

    companion object
}
