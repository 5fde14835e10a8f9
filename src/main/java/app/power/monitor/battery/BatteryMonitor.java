/*
 * Reads battery state from the sticky battery-changed broadcast and caches status, level, charging
 * flag and temperature in public fields. It re-reads at most once every 5 seconds. Callers call
 * refresh() before reading the fields, as PowerMonitor and ThrottleGate do. The PowerManager is
 * exposed so they can query power-save mode.
 */
package app.power.monitor.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import app.cpu.model.SnapshotSource;
import app.power.monitor.MonitorBase;

public class BatteryMonitor extends MonitorBase{
  /**
   * -1 means no reading yet; level and temperature stay 0 until the first refresh.
   */
  public int status = -1;
  public int level;
  public boolean charging;
  public float temperature;
  public BatteryManager batteryManager;
  public PowerManager powerManager;

  public BatteryMonitor(Context context,SnapshotSource listener) {
    super(context,listener);
    this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
   this.batteryManager = (BatteryManager)this.context.getSystemService(Context.BATTERY_SERVICE);
  }

  /**
   * Elapsed-realtime stamp of the last read; 0 means never read, which forces the first refresh to
   * read.
   */
  public long lastUpdateMillis;
  public final void refresh() {
    long now = SystemClock.elapsedRealtime();
    // E.g. a read at 1000 ms, a skip at 5999 and a new read at 6000. elapsedRealtime keeps
    // counting in deep sleep and does not jump when the wall clock is changed.
    if (lastUpdateMillis == 0L || now - lastUpdateMillis >= 5000L) {
      lastUpdateMillis = now;
      // With a null receiver nothing is registered and the call just returns the current sticky
      // battery intent.
      Intent batteryStatus = this.context.registerReceiver(null,
          new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      int status = batteryStatus.getIntExtra("status", -1);
      this.status = status;
      // && binds tighter, so a full battery counts only when isCharging agrees, which needs API 23.
      this.charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
          status == BatteryManager.BATTERY_STATUS_FULL &&
              (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? batteryManager.isCharging() : false);


      // The level is taken as reported, without dividing by the intent's scale extra.
      this.level = batteryStatus.getIntExtra("level", 0);
      int rawTemp = batteryStatus.getIntExtra("temperature", 0);
      // The extra is in tenths of a degree Celsius, so 365 becomes 36.5; a missing or non-positive
      // value keeps the previous temperature.
      if (rawTemp > 0) {
        this.temperature = (float) rawTemp / 10.0F;
      }
    }
  }

}
