/*
 * Shares one fixed pool of four threads; further submitted tasks wait in its queue.
 */
package com.bytedance.android.sodecompress

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DecompressThreadPool{
    private val newFixedThreadPool = Executors.newFixedThreadPool(4)


    fun get(): ExecutorService {
        return newFixedThreadPool
    }
}
