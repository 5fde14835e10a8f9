/*
 * Holds the storage monitor's shared configuration objects behind one lazily created instance, and
 * records two timestamps in memory and in the app's SharedPreferences. StorageScanner reads the
 * option and scan objects straight from the public fields, so it sees whatever those fields hold
 * at the moment it reads them.
 */
package storage.config;

import android.content.SharedPreferences;

import app.evrilin.EvriLinManager;

import storage.config2.PathRules;
import storage.config2.ScanConfig;
import storage.config2.StorageClearConfig;
import storage.config2.StorageManagerConfig;

public class StorageConfigManager {
    public static StorageConfigManager instance;
    public StorageManagerConfig options = new StorageManagerConfig();
    public ScanConfig scanConfig = new ScanConfig();

    public StorageClearConfig timeRecord = new StorageClearConfig();
    public PathRules pathRules = new PathRules();

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating an instance.
     */
    public static StorageConfigManager getInstance() {
        if (instance == null) {
            synchronized (StorageConfigManager.class) {
                if (instance == null) {
                    instance = new StorageConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Negative times are ignored. Otherwise the in-memory record is updated first, and the value
     * is then written asynchronously through apply().
     */
    public void setLastClearTime(long timeMs) {
        StorageClearConfig record = this.timeRecord;
        if (timeMs >= 0L) {
            record.setStorageClearTimeMs(timeMs);
            EvriLinManager manager = EvriLinManager.getInstance();
            // The manager is initialized before its preferences field is read.
            manager.ensureInitialized();
            SharedPreferences.Editor editor = manager.preferences.edit().putLong("storage_last_clear_time_ms", timeMs);
            if (editor != null) {
                editor.apply();
            }
        }
    }

    public void setLastTestReportTime(long timeMs) {
        StorageClearConfig record = this.timeRecord;
        // This uses the same negative guard and asynchronous apply() as setLastClearTime, but
        // stores under its own preference key.
        if (timeMs >= 0L) {
            record.setStorageClearThresholdByte(timeMs);
            EvriLinManager manager = EvriLinManager.getInstance();
            manager.ensureInitialized();
            SharedPreferences.Editor editor = manager.preferences.edit().putLong("storage_last_test_report_time_ms", timeMs);
            if (editor != null) {
                editor.apply();
            }
        }
    }

}
