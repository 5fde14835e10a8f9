package app.device.id.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the process's reporting switch of the device register: whether the collected device info
 * may be reported. The value is kept in preferences; flush writes it out.
 */
public final class ReportingHolder {
    private static volatile ReportingHolder instance;
    public final Manager manager;

    private ReportingHolder(Context context) {
        this.manager = new Manager(context.getApplicationContext());
    }

    public static ReportingHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportingHolder.class) {
                if (instance == null) {
                    instance = new ReportingHolder(context);
                }
            }
        }
        return instance;
    }

    public static final class Manager {
        private final SharedPreferences prefs;
        private volatile boolean reportingEnabled;
        private boolean dirty;

        Manager(Context context) {
            this.prefs = context.getSharedPreferences("device_register_reporting", Context.MODE_PRIVATE);
            this.reportingEnabled = prefs.getBoolean("reporting_enabled", true);
        }

        public synchronized void setReportingEnabled(boolean enabled) {
            if (reportingEnabled != enabled) {
                reportingEnabled = enabled;
                dirty = true;
            }
        }

        public boolean isReportingEnabled() {
            return reportingEnabled;
        }

        public synchronized void flush() {
            if (dirty) {
                prefs.edit().putBoolean("reporting_enabled", reportingEnabled).apply();
                dirty = false;
            }
        }
    }
}
