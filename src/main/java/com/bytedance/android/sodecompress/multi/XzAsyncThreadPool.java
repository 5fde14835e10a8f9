/*
 * Runs decompression tasks on a fixed pool of four threads, created on demand and named
 * so-decomp-0, so-decomp-1 and so on.
 */
package com.bytedance.android.sodecompress.multi;

import com.bytedance.android.sodecompress.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class XzAsyncThreadPool {

  private static ExecutorService threadPool = Executors.newFixedThreadPool(4,
      new DecompressAsyncThreadFactory());

  public static void execute(Runnable runnable) {
    Log.d("XzAsyncThreadPool", "start execute runnable.");
    threadPool.execute(runnable);
  }

  public static class DecompressAsyncThreadFactory implements ThreadFactory {
    private volatile int threadCount;

    private DecompressAsyncThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
      int tCount;
      synchronized (this) {
        tCount = threadCount++;
      }
      Thread thread = new Thread(runnable, "so-decomp-" + tCount);
      // Decompression threads request the highest scheduling priority.
      thread.setPriority(Thread.MAX_PRIORITY);
      return thread;
    }
  }
}
