package ui.imageloader.fresco

/**
 * 将 block 包装为 Runnable，供 Handler.post 在主线程执行
 */
class MainThreadRunnable(val block: () -> Unit) : Runnable {

    /**
     * Runs block on the thread of the Handler's looper, here the main thread.
     */
    override fun run() {
        block.invoke()
    }
}
