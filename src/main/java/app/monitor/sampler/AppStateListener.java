package app.monitor.sampler;

import app.battery.log.BatteryLogEntity;
import battery.log.BatteryStats;

/**
 * A battery collector that follows the app's pause and resume and writes out its samples on
 * flush.
 */
public interface AppStateListener {

    void onPause();

    void onResume();

    void flush();

    /** Adds a log entry of this collector's type to the battery record. */
    void onRecord(BatteryStats store, BatteryLogEntity log);
}
