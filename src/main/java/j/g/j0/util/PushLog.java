/*
 * Writes debug logs under a fixed tag and puts the caller's tag before each message.
 */
package j.g.j0.util;

import app.device.rom2.BdPushLog;

public class PushLog {
  public static void log(String tag, String message) {
    BdPushLog.logDebug("PushNotification", tag + "\t>>>\t" + message);
  }
}
