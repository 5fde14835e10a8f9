package app.core.res.reader

import android.content.Context
import app.core.gecko.util.CacheFileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Opens files of installed Gecko channels. A relative path is "<channel>/<file path>" and is
 * read from the channel's current package under rootDir.
 */
class ChannelResourceReader(
    private val context: Context?,
    private val accessKey: String?,
    private val rootDir: File
) {
    @Throws(FileNotFoundException::class)
    fun open(relativePath: String): InputStream {
        val path = relativePath.trimStart('/')
        val slash = path.indexOf('/')
        if (slash <= 0 || slash == path.length - 1) {
            throw FileNotFoundException("not a channel file: $relativePath")
        }
        val channel = path.substring(0, slash)
        val file = File(CacheFileUtils.channelDir(rootDir, accessKey, channel), path.substring(slash + 1))
        return FileInputStream(file)
    }
}
