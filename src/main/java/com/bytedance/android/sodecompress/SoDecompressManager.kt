/*
 * Decompresses native libraries described by a metadata file once per app version and ABI, then
 * installs the resulting directory into the class loader. A SharedPreferences flag records
 * success, and a second entry records the output directory. tryDecompressSo must run first,
 * because it fills the shared StaticHelper state that the other methods read. When it starts a
 * background decompress thread, it takes decompressLock beforehand; the thread releases the lock
 * when it finishes, and waitforFinish uses the lock to wait for that result.
 */
package com.bytedance.android.sodecompress

import android.content.Context
import com.bytedance.android.sodecompress.callback.MetadataDecompressCallback
import com.bytedance.android.sodecompress.error.MetadataError
import com.bytedance.android.sodecompress.log.Log
import com.bytedance.android.sodecompress.utils.AbiHelper
import java.io.File
import java.util.concurrent.locks.Lock

object SoDecompressManager {
    private var TAG = "DecompressSo"

    fun setWaitTimeOutForLoadLibrary(milliseconds: Long) {
        StaticHelper.LOADLIBRARY_TIMEOUT = milliseconds
    }

    /**
     * 尝试解压so
     * @param context 应用上下文
     * @param metaName so metadata文件名称
     */
    fun tryDecompressSo(
        isInMainProcess: Boolean,
        context: Context,
        metaName: String,
        versionCode: Int
    ) {

        StaticHelper.context = context
        StaticHelper.metaName = metaName
        // The key is rebuilt from the base each time, so repeated calls do not keep appending.
        // With versionCode 120, the key becomes the base, then "120", then the host ABI string. A
        // new version or ABI therefore reads as not yet decompressed.
        StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS = StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS_BASE
        StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS =
            StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS + versionCode
        StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS =
            StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS + AbiHelper.getHostAbi(context)
        Log.i(
            TAG,
            " SP_KEY_IS_DECOMPRESS_SUCCESS " + StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS
        )
        if (!isDecompressSuccess(context)) {
            // The lock is held from here until the decompress thread's callback unlocks it, so
            // waitforFinish in the main process blocks until then.
            StaticHelper.decompressLock.lock()
            Log.i(TAG, "do lock! " + StaticHelper.decompressLock.hashCode())
            if (isInMainProcess) {
                val thread = TriggerDecompressThread(StaticHelper.decompressLock, context, isInMainProcess)
                thread.priority = Thread.MAX_PRIORITY
                thread.start()
            } else {
                // Other processes neither decompress nor lock; they rely on the main process doing
                // the work.
                Log.e(TAG, "none main proccess start while init not finish")
            }
        } else {
            // An earlier run already succeeded for this key, so the saved directory is installed
            // without decompressing again.
            installSoPath(context)
        }
    }

    fun installSoPath(context: Context) {
        // Guards against installing twice while INSTALLED_NATIVE stays true.
        if (!StaticHelper.INSTALLED_NATIVE) {
            val start = System.currentTimeMillis()
            val soDir = getSoPath(context)
            // An empty path means nothing was saved. Install is skipped and the flag stays false,
            // so a later call can try again.
            if (soDir.length > 0) {
                SoDirInstaller.installNativeLibraryPath(
                    SoDecompressManager::class.java.classLoader,
                    File(soDir)
                )
                StaticHelper.INSTALLED_NATIVE = true
            }
            val end = System.currentTimeMillis()
            Log.i(TAG, "decompress duration :" + (end - start))
        }
    }

    fun onDecompressSuccess(context: Context, path: String) {
        val lastSoPath = getSoPath(context)
        // The old directory is deleted only when a different, non-empty path was saved. It is
        // deleted asynchronously, and failures are only logged.
        if (lastSoPath.length > 0 && lastSoPath != path) {
            clearLastVersionDir(lastSoPath)
        }
        // The path is written before the flag, so a caller that sees the flag as true also finds
        // the path.
        saveSoPath(context, path)
        setDecompressSuccess(context, true)
    }

    /**
     * 重置解压成功标记
     */
    fun resetDecompressFlag(context: Context, versionCode: Int) {
        // The key must be derived exactly as in tryDecompressSo, or the reset would clear a
        // different flag.
        StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS = StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS_BASE
        StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS =
            StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS + versionCode
        StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS =
            StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS + AbiHelper.getHostAbi(context)
        setDecompressSuccess(context, false)
    }

    private fun clearLastVersionDir(path: String) {
        DecompressThreadPool.get()
            .submit(Runnable {
                try {
                    FileUtils.deleteDirectory(File(path))
                } catch (exception: Exception) {
                    Log.i(TAG, "clean fail:$exception")
                }
            })
    }

    fun waitforFinish(mainProcess: Boolean) {
        val start = System.currentTimeMillis()
        // Succeeds at once when no decompression holds the lock.
        if (!StaticHelper.decompressLock.tryLock()) {
            if (mainProcess) {
                StaticHelper.decompressLock.lock()
            } else {
                // A non-main process does not wait. It installs only if the flag is already set.
                val context = StaticHelper.context
                if (isDecompressSuccess(context)) {
                    val currentContext = StaticHelper.context
                    installSoPath(currentContext)
                } else {
                    Log.e(TAG, "waitforFinish while init not finish")
                }
            }
        }
        StaticHelper.decompressLock.unlock()
        val end = System.currentTimeMillis()
        Log.i(TAG, "waitforFinish success:" + (end - start))
        // Clears the stored context, so calls after this point cannot use StaticHelper.context.
        StaticHelper.context = null
    }

    class TriggerDecompressThread(
        val lock: Lock,
        val context: Context,
        val isMainProcess: Boolean
    ) : Thread() {
        override fun run() {
            // The name is set inside run, so it applies to the running decompress thread.
            name = "DecompressThread"
            val startTime = System.currentTimeMillis()
            DecompressableSoLoader.getInstance(context)
                .decompressMetadata(StaticHelper.metaName, object : MetadataDecompressCallback {
                    override fun onMetadataDecompressComplete(path: String) {
                        Log.i(TAG, path)
                        val endTime = System.currentTimeMillis()
                        Log.i(TAG, "decompress success:" + (endTime - startTime))
                        // Saves the result and installs it before unlocking, so a waiter that
                        // wakes up finds the libraries installed.
                        onDecompressSuccess(context, path)
                        installSoPath(context)
                        lock.unlock()
                    }

                    override fun onMetadataDecompressError(error: MetadataError?) {
                        error?.toString()?.let { Log.i(TAG, it) }
                        val endTime = System.currentTimeMillis()
                        Log.i(TAG, "decompress fail:" + (endTime - startTime))
                        // On error the flag is left false, so the next tryDecompressSo
                        // decompresses again.
                        lock.unlock()
                    }

                    override fun onMetadataDecompressPreInstall(s: String) {
                        Log.e(TAG, "do onMetadataDecompressPreInstall $s")
                    }
                })
        }
    }

    fun isDecompressSuccess(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(StaticHelper.SP_NAME_DECOMPRESS, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS, false)
    }

    private fun setDecompressSuccess(context: Context, isSuccess: Boolean) {
        val sharedPreferences = context.getSharedPreferences(StaticHelper.SP_NAME_DECOMPRESS, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(StaticHelper.SP_KEY_IS_DECOMPRESS_SUCCESS, isSuccess).apply()
    }

    private fun saveSoPath(context: Context, soPath: String) {
        val sharedPreferences = context.getSharedPreferences(StaticHelper.SP_NAME_DECOMPRESS, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(StaticHelper.SP_KEY_DECOMPRESS_DIR, soPath).commit()
    }

    fun getSoPath(context: Context): String {
        val sharedPreferences = context.getSharedPreferences(StaticHelper.SP_NAME_DECOMPRESS, Context.MODE_PRIVATE)
        // The non-null default makes the !! hold; the method returns an empty string when no
        // directory has been saved.
        return sharedPreferences.getString(StaticHelper.SP_KEY_DECOMPRESS_DIR, "")!!
    }
}
