/*
 * Runs queued write jobs on four worker threads; each worker drains a shared deque of WriteObject
 * items and passes each one to execute, which by default writes it through a MultiFileSplitWriter.
 * A worker stops once the deque is flagged for shutdown and empty, when a poll times out, or when
 * interruptions pass the retry limit.
 */
package com.bytedance.android.sodecompress.multi;

import com.bytedance.android.sodecompress.multi.filewriter.MultiFileSplitWriter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WriteAsyncThreadPool {

  public static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;

  private static ExecutorService threadPool = Executors.newFixedThreadPool(4,
      new WriteAsyncThreadFactory());

  public static void execute(WriteAsyncRunnable runnable) {
    threadPool.execute(runnable);
  }

  /**
   * The default job waits 10 seconds per poll, retries three times after interruption, and prints
   * write IOExceptions without stopping.
   */
  public static WriteAsyncRunnable getDefaultWriteAsyncRunnable(
      WriteObjectBlockingDeque<WriteObject> objectBlockingDeque, final MultiFileSplitWriter multiWriter) {
    return new WriteAsyncRunnable(objectBlockingDeque) {
      @Override
      public void execute(WriteObject object) {
        try {
          multiWriter.write(object);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public TimeUnit getTimeUnit() {
        return DEFAULT_TIME_UNIT;
      }

      @Override
      public int getRetryTime() {
        return 3;
      }

      @Override
      public int getTimeout() {
        return 10;
      }
    };
  }

  public abstract static class WriteAsyncRunnable implements Runnable {
    private int mHasRetryTime;

    private WriteObjectBlockingDeque mWriteObjectDeque;

    public WriteAsyncRunnable(WriteObjectBlockingDeque<WriteObject> writeObjectDeque) {
      this.mWriteObjectDeque = writeObjectDeque;
    }

    @Override
    public void run() {
      WriteObject obj;
      long totalUseTimeNanos = 0;
      // A queue that still holds items keeps the worker going even after shutdown is flagged.
      while (!mWriteObjectDeque.getCanShutdown() || mWriteObjectDeque.size() != 0) {
        try {
          // poll returns null when nothing arrives within the timeout, and that falls through to
          // the break, so a producer idle longer than the timeout ends this worker.
          obj = (WriteObject) mWriteObjectDeque.poll(getTimeout(), getTimeUnit());
          if (obj != null) {
            long startTimeNanos = System.nanoTime();
            /** Write data to file*/
            execute(obj);
            totalUseTimeNanos += (System.nanoTime() - startTimeNanos);
            /** Reset retry times */
            mHasRetryTime = 0;
            continue;
          }
        } catch (InterruptedException e) {
          /** Retry poll after an interruption, up to the retry limit */
          if (++mHasRetryTime <= getRetryTime()) {
            continue;
          }
        }
        // Poll timed out or retries are exhausted
        break;
      }

      System.out.println("total write use time: "
        + (totalUseTimeNanos / 1000 / 1000) + " ms");
    }

    /**
     * Write data to file
     */
    public abstract void execute(WriteObject writeObject);

    /**
     * How many time for retry poll from queue
     */
    public abstract int getRetryTime();

    /**
     * The timeout of waiting time
     */
    public abstract int getTimeout();

    /**
     * the time unit
     */
    public abstract TimeUnit getTimeUnit();
  }

  public static class WriteAsyncThreadFactory implements ThreadFactory {
    private volatile int threadCount;

    private WriteAsyncThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
      int tCount;
      synchronized (this) {
        // Incrementing under the lock gives each thread its own suffix: so-write-0, so-write-1 and
        // so on.
        tCount = threadCount++;
      }
      return new Thread(runnable, "so-write-" + tCount);
    }
  }
}
