/*
 * Stores the Context and the SnapshotSource listener for each monitor; CpuTimeMonitor casts that
 * listener back to PowerMonitor.
 */
package app.power.monitor;

import android.content.Context;

import app.cpu.model.SnapshotSource;

public abstract class MonitorBase {
  public Context context;
  public SnapshotSource listener;
  public MonitorBase(Context context,SnapshotSource  l) {
    this.context = context;
    this.listener = l;
  }
}
