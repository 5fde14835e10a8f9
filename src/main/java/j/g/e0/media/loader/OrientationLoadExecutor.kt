package j.g.e0.media.loader

import j.g.n.g.executor.ThreadPools

/**
 * Runs ImageOrientationLoader for a picked image on the download pool; the result reaches callback.
 */
object OrientationLoadExecutor {

    /**
     * Nothing is submitted when ThreadPools.DOWNLOAD_EXECUTOR is null.
     */
    @JvmStatic
    fun executeAsync(path: String, callback: LoadCallback) {
        val loader = ImageOrientationLoader(path, callback)
        ThreadPools.DOWNLOAD_EXECUTOR?.execute(InvokeTask(loader))
    }
}
