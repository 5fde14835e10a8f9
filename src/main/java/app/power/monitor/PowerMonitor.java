/*
 * Implements SnapshotSource by owning one battery, thermal, CPU-time and throttle monitor and
 * assembling their readings into a Snapshot on demand. Each monitor gets this object as its
 * listener. CpuTimeMonitor and ThrottleGate cast it back to PowerMonitor to reach the battery
 * monitor and the defaults. collectSnapshot starts no sampling of its own, so coreTimeRatios
 * reflects whatever CpuTimeMonitor merged last. It is null when nothing has been merged.
 */
package app.power.monitor;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import account.api.job.ShareUtilsKt;
import app.cpu.CpuHardwareLineParser;
import app.cpu.CpuUtils;
import app.cpu.model.Defaults;
import app.cpu.model.SnapshotSource;
import app.power.monitor.battery.BatteryMonitor;
import app.power.monitor.cputime.CpuTimeMonitor;
import app.power.monitor.thermal.ThermalMonitor;
import app.power.monitor.throttle.ThrottleGate;

public class PowerMonitor implements SnapshotSource {

  public static volatile PowerMonitor instance;
  public Defaults defaults;
  public Context context;
  public BatteryMonitor batteryMonitor;
  public ThermalMonitor powerState;
  public CpuTimeMonitor cpuTimeMonitor;
  public ThrottleGate throttleGate;

  public PowerMonitor(Context context) {
    this.defaults = Defaults.shared != null ? Defaults.shared : Defaults.shared;
    // The application context is used so the monitors don't keep a shorter-lived context alive.
    this.context = context.getApplicationContext();
    this.batteryMonitor = new BatteryMonitor(this.context, this);
    this.powerState = new ThermalMonitor(this.context, this);
    this.cpuTimeMonitor = new CpuTimeMonitor(this.context, this);
    this.throttleGate = new ThrottleGate(this);
  }

  public Snapshot collectSnapshot() {
    Snapshot snapshot = new Snapshot();

    // 1. CPU hardware
    if (CpuUtils.hardware == null) {
      // /proc/cpuinfo is read only while the static CpuUtils.hardware is null, so once a value is
      // set every later snapshot reuses it.
      ShareUtilsKt.readFileLines("/proc/cpuinfo", new CpuHardwareLineParser());
    }
    snapshot.cpuHardware = CpuUtils.hardware;

    // 2. Battery / charging
    BatteryMonitor bm = batteryMonitor;
    // Only the first refresh in a 5-second window reads the battery. The later refresh calls here
    // normally return at once, so charging, level and temperature come from one reading.
    bm.refresh();
    snapshot.charging = bm.charging;
    bm = batteryMonitor;
    bm.refresh();
    snapshot.batteryLevel = bm.level;

    // 3. Thermal status
    PowerManager pm = powerState.powerManager;
    // Reports 0 when the thermal monitor has no PowerManager or the platform is older than API 29.
    snapshot.thermalStatus =
        pm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? pm.getCurrentThermalStatus()
            : 0;

    // 4. Power save mode
    snapshot.powerSaveMode = batteryMonitor.powerManager.isPowerSaveMode() ? 1 : 0;

    // 5. Temperature
    bm = batteryMonitor;
    bm.refresh();
    snapshot.temperature = bm.temperature;

    // 6. CPU core time ratios
    snapshot.coreTimeRatios = cpuTimeMonitor.computeCoreTimePercents();

    return snapshot;
  }
}
