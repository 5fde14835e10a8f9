/*
 * Writes tagged push messages to an ALog instance that is created lazily. Each level method joins
 * the tag and data with a tab-arrow-tab separator, then writes only when an instance exists and
 * ALog allows that priority for the fixed BDPush tag. Until init succeeds, every log call does
 * nothing.
 */
package app.device.rom2;

import android.content.Context;

import com.ss.android.agilelogger.ALog;

public class BdPushLog {
  private final static String LOG_TAG = "BDPush";

  public static boolean enabled = false;
  public static int logLevel = 3;
  public static ALog.h_2 logger;

  public static void logDebug(String tag, String data) {
    // The field is read once into a local, so a concurrent change cannot null it between the check
    // and the write.
    ALog.h_2 instance = logger;
    if (instance != null) {
      String message = tag + "\t>>>\t" + data;
      if (ALog.checkPrioAndTag(3, LOG_TAG)) {
        instance.OooO00o.OooOO0o(1, LOG_TAG, message);
      }
    }
  }

  public static void logError(String tag, String data) {
    ALog.h_2 instance = logger;
    if (instance != null) {
      String message = tag + "\t>>>\t" + data;
      if (ALog.checkPrioAndTag(6, LOG_TAG)) {
        instance.OooO00o.OooOO0o(4, LOG_TAG, message);
      }
    }
  }

  public static void logInfo(String tag, String data) {
    ALog.h_2 instance = logger;
    if (instance != null) {
      String message = tag + "\t>>>\t" + data;
      if (ALog.checkPrioAndTag(4, LOG_TAG)) {
        instance.OooO00o.OooOO0o(2, LOG_TAG, message);
      }
    }
  }

  public static void init(Context context) {
    // Only the first successful init creates the instance; later calls keep it. After a failed
    // attempt, the next call retries.
    if (logger == null) {
      try {
        logger = ALog.createInstance("bdpush_alog", context);
      } catch (Throwable throwable) {
        // logging stays off when the ALog instance cannot be created
      }
    }
  }

  public static void logVerbose(String tag, String data) {
    ALog.h_2 instance = logger;
    if (instance != null) {
      String message = tag + "\t>>>\t" + data;
      if (ALog.checkPrioAndTag(2, LOG_TAG)) {
        instance.OooO00o.OooOO0o(0, LOG_TAG, message);
      }
    }
  }
}
