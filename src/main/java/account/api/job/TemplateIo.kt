package account.api.job

import android.os.Looper
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import sdk.callback.LogSink

/**
 * Reads a whole stream (closed afterwards) into a byte array.
 */
fun readStreamBytes(input: InputStream): ByteArray {
    return input.use { stream ->
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var length = stream.read(buffer)
        while (length != -1) {
            out.write(buffer, 0, length)
            length = stream.read(buffer)
        }
        out.toByteArray()
    }
}

/**
 * Extension form of [readStreamBytes].
 */
@JvmName("readStreamBytesOf")
fun InputStream.readStreamBytes(): ByteArray = readStreamBytes(this)

/**
 * The bytes of the template file at path; an empty array when the path is empty, the file is
 * missing or cannot be read.
 */
fun readTemplateBytes(path: String): ByteArray {
    if (path.isEmpty()) {
        return ByteArray(0)
    }
    return try {
        val file = File(path)
        if (!file.isFile) ByteArray(0) else readStreamBytes(FileInputStream(file))
    } catch (e: Throwable) {
        ByteArray(0)
    }
}

/**
 * All text of the reader, which is closed afterwards.
 */
fun readAllText(reader: BufferedReader): String {
    return reader.use { it.readText() }
}

/**
 * Deletes a file, or a directory with everything below it.
 */
fun deleteRecursively(file: File): Boolean {
    return file.deleteRecursively()
}

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * An error line without a throwable.
 */
fun LogSink.logErrorOverloadAlt(tag: String, msg: String) {
    e(tag, msg, null)
}

/**
 * An error line without a throwable (the name other callers use).
 */
fun LogSink.logErrorOverload(tag: String, msg: String) {
    e(tag, msg, null)
}
