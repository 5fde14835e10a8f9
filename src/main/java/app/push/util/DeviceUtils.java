package app.push.util;

import android.text.TextUtils;

import app.event.AppEvent;

public class DeviceUtils {

  /**
   * Maps a process name to its kind: "<package>:push" is the push process, "<package>:pushservice"
   * (or ":smp") the smp process, any other name the main process.
   */
  public static AppEvent getProcessEvent(String processName) {
    if (TextUtils.isEmpty(processName)) {
      return AppEvent.MAIN;
    }
    if (processName.endsWith(":push")) {
      return AppEvent.PUSH;
    }
    if (processName.endsWith(":pushservice") || processName.endsWith(":smp")) {
      return AppEvent.SMP;
    }
    return AppEvent.MAIN;
  }
}
