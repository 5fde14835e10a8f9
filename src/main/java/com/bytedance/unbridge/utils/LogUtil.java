/*
 * Static debug, warning and error log hooks; every body here is empty.
 */
package com.bytedance.unbridge.utils;

public class LogUtil {

  public static void d(String message) {
  }

  public static void e(String tag, Throwable throwable) {
  }

  public static void w(String message) {
  }

}
