package com.bytedance.unbridge.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs bridge methods marked as threading off the thread that delivered the call.
 */
public class ThreadPool {

  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  public static void submit(Runnable runnable) {
    EXECUTOR.submit(runnable);
  }
}
