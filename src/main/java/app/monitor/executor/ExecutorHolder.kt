package app.monitor.executor

import java.util.concurrent.ExecutorService

/**
 * 线程池持有者对象
 * 持有共享的线程池实例
 */
object ExecutorHolder {
    /**
     * 线程池实例，初始为null，延迟创建
     */
    @JvmField
    var executor: ExecutorService? = null
}
