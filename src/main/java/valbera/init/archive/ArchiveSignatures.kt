package valbera.init.archive

/**
 * The first four bytes that mark a zip archive.
 */
object ArchiveSignatures {
    /**
     * "PK\u0003\u0004": a zip that starts with a local file header (any archive with entries).
     */
    @JvmField
    val signature1 = byteArrayOf(0x50, 0x4B, 0x03, 0x04)

    /**
     * "PK\u0005\u0006": an empty zip (only the end-of-central-directory record).
     */
    @JvmField
    val signature2 = byteArrayOf(0x50, 0x4B, 0x05, 0x06)
}
