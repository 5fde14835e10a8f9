package j.g.j0.util;

import app.push.device.rom2.PushLogger;

public class PushLog {
  /**
   * Every message goes under the "PushNotification" tag, with tag and message joined by a
   * tab-delimited arrow.
   */
  public static void log(String tag, String message) {
    PushLogger.logDebug("PushNotification", tag + "\t>>>\t" + message);
  }
}
