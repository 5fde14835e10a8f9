package app.power.monitor.thermal;

import android.content.Context;
import android.os.PowerManager;

import app.cpu.model.SnapshotSource;
import app.power.monitor.MonitorBase;

/**
 * Gives the power snapshot the device's thermal status through the PowerManager.
 */
public class ThermalMonitor extends MonitorBase {
    public PowerManager powerManager;

    public ThermalMonitor(Context context, SnapshotSource listener) {
        super(context, listener);
        this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }
}
