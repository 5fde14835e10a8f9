/*
 * A MonitorBase that also looks up the system PowerManager from the given context when it is built
 * and keeps it in a public field.
 */
package app.power;

import android.content.Context;
import android.os.PowerManager;

import app.cpu.model.SnapshotSource;
import app.power.monitor.MonitorBase;

public class PowerMonitor extends MonitorBase {

    public PowerManager powerManager;

    public PowerMonitor(Context context, SnapshotSource snapshotSource) {
        super(context,snapshotSource);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

}
