/*
 * Derives and caches milliseconds per clock tick from the system tick rate, using 100 when
 * unavailable; 100 ticks per second gives 10.
 */
package npth.crash.store;

import android.system.Os;
import android.system.OsConstants;

public class TickConfig {
  public static long msPerTick = -1;

  public static class MsPerTickHolder {
    public static long clockTicks = -1;

    public static long getMsPerTick() {
      if (msPerTick == -1) {
        if (clockTicks <= 0) {
          clockTicks = Os.sysconf(OsConstants._SC_CLK_TCK);
          if (clockTicks <= 0) clockTicks = 100;
        }
        msPerTick = 1000 / clockTicks;
      }
      return msPerTick;
    }
  }
}
