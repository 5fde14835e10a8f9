/*
 * Holds one process-wide atomic flag, which starts as false.
 */
package app.deeplink.settings;

import java.util.concurrent.atomic.AtomicBoolean;

public class MonitorFlags {
    public static final AtomicBoolean sdkEnabled = new AtomicBoolean(false);
}
