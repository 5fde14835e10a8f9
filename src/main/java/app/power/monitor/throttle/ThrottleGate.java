/*
 * Decides whether battery and thermal conditions allow work. It rechecks at most every 5 seconds
 * and returns the cached answer in between. Temperature, level and power-save mode are read
 * through the PowerMonitor's BatteryMonitor, so the monitor passed in must be a PowerMonitor.
 */
package app.power.monitor.throttle;

import android.os.SystemClock;

import app.cpu.AssistLog;
import app.cpu.model.SnapshotSource;
import app.power.monitor.PowerMonitor;
import app.power.monitor.battery.BatteryMonitor;

import java.util.Objects;

public class ThrottleGate {
  public long lastCheckMillis;
  public boolean allowed;
  public SnapshotSource monitor;

  public ThrottleGate(SnapshotSource monitor) {
    this.monitor = monitor;
  }

  // true while power save is off, the battery level is at least 30 and the temperature is at most 37
  public boolean isAllowed() {
    long now = SystemClock.elapsedRealtime();
    // The first call always evaluates because lastCheckMillis starts at 0. BatteryMonitor keeps
    // its own 5-second window, so the readings may predate this check.
    if (lastCheckMillis == 0L || now - lastCheckMillis >= 5000L) {
      lastCheckMillis = now;
      BatteryMonitor bm = ((PowerMonitor)monitor).batteryMonitor;
      bm.refresh();
      float temperature = bm.temperature;

      bm = ((PowerMonitor)monitor).batteryMonitor;
      bm.refresh();
      int level = bm.level;

      boolean powerSaveMode = ((PowerMonitor)monitor).batteryMonitor.powerManager.isPowerSaveMode();

      // thresholds
      Objects.requireNonNull(((PowerMonitor) monitor).defaults);
      float tempThresh = 37;
      // E.g. 37.0 passes and 37.1 fails; a level of 30 passes and 29 fails.
      boolean cooledDown = !(temperature > tempThresh);

      Objects.requireNonNull(((PowerMonitor) monitor).defaults);
      int levelThresh = 30;
      boolean canRun = !powerSaveMode && level >= levelThresh && cooledDown;

      if (AssistLog.DEBUG) {
      }

      allowed = canRun;
    }
    return this.allowed;
  }
}
