package app.cache

import app.hybrid.monitor.util.CommonUtils
import java.io.File

/**
 * The app's cache directories. rootDir is the application's cache directory; appDir is the "app"
 * folder inside it, created on first use. Files kept here may be cleared by the system.
 */
object CacheDirs {

    val rootDir: File
        get() = CommonUtils.getAppContext().cacheDir

    val rootPath: String
        get() = rootDir.absolutePath

    @get:JvmName("appDirectory")
    val appDir: File
        get() = getAppDir()

    fun getAppDir(): File {
        val dir = File(rootDir, "app")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
