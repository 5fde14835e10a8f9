/*
 * Flushes memory-mapped file data to disk on one background thread, so callers do not block on the
 * flush, and notifies a listener when the flush ends.
 */
package com.bytedance.android.sodecompress.multi;

import com.bytedance.android.sodecompress.log.Log;
import com.bytedance.android.sodecompress.utils.StringUtils;

import java.nio.MappedByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DirectBufferCleaner {
  /**
   * With a single thread, flushes run one at a time in the order they were submitted.
   */
  private static ExecutorService cleanPool = Executors.newSingleThreadExecutor(new CleanerThreadFactory());

  public static void clean(final MappedByteBuffer mappedByteBuffer, final String dataAbsPath,
      final OnFlushDiskCompleteListener listener) {
    cleanPool.execute(new Runnable() {
      @Override
      public void run() {
        // A null buffer is skipped entirely, and the listener is not called for it.
        if (mappedByteBuffer != null) {
          long startTime = System.currentTimeMillis();
          try {
            // A failed flush is only logged, and the listener is still notified afterwards.
            mappedByteBuffer.force();
          } catch (Throwable t) {
            Log.w("DirectBufferCleaner", "Exception while force data to disk!" +
                "Exception is " + StringUtils.stacktrace2string(t));
          }
          Log.d("DirectBufferCleaner", "Force data " + dataAbsPath + " to disk! " +
              "And use time: " + (System.currentTimeMillis() - startTime));

          listener.onFlushDiskComplete();
        }
      }
    });
  }

  public static class CleanerThreadFactory implements ThreadFactory {

    private CleanerThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
      return new Thread(runnable, "direct-buffer-clean");
    }
  }
}
