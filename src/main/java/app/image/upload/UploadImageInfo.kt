/*
 * A mutable result record for one image passed to UploadCallback, holding the uri, progress,
 * index, an optional UploadException and metadata strings; any field may be null.
 */
package app.image.upload

class UploadImageInfo(
    var uri: String?,
    var progress: Long?,
    var imageIndex: Int?,
    var error: UploadException?,
    var metaInfo: String?,
    var encryptionMeta: String?
) {

    /**
     * The labels follow the property names, except that error is printed as e.
     */
    override fun toString(): String {
        return buildString {
            append("UploadImageInfo(uri=")
            append(uri)
            append(", progress=")
            append(progress)
            append(", imageIndex=")
            append(imageIndex)
            append(", e=")
            append(error)
            append(", metaInfo=")
            append(metaInfo)
            append(", encryptionMeta=")
            append(encryptionMeta)
            append(')')
        }
    }

}
