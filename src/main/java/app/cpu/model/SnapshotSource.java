/*
 * Declares the Snapshot record that PowerMonitor fills with CPU hardware, battery, thermal,
 * power-save and per-cluster CPU time percentage readings.
 */
package app.cpu.model;

import java.util.List;

public interface SnapshotSource {
  class Snapshot {
    public String cpuHardware;
    public int batteryLevel;
    public boolean charging = false;
    public float temperature;
    public int powerSaveMode;

    public int thermalStatus;
    public List<List<Integer>> coreTimeRatios;
  }
}
