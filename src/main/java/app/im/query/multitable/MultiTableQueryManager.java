/*
 * Lazily created singleton whose sync-done notice checks that the SDK config is present, then logs
 * the notified flag, a fixed false and whether multi-table querying is enabled.
 */
package app.im.query.multitable;

import java.util.Objects;

import app.util.CommonUtils;
import im.link.ConfigProvider;
import im.link.LinkLog;
import im.session.base.ImContext;

public class MultiTableQueryManager {
    public static volatile MultiTableQueryManager instance = null;

    public static boolean initialized = false;
    public static boolean syncDone = false;
    public boolean notified;

    public static MultiTableQueryManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to callers that skip the lock.
        if (instance == null) {
            synchronized (MultiTableQueryManager.class) {
                if (instance == null) {
                    instance = new MultiTableQueryManager();
                }
            }
        }
        return instance;
    }

    public void notifySyncDone() {
        // Throws a NullPointerException if the config is missing, before anything is logged.
        Objects.requireNonNull(ImContext.getInstance().getConfig());
        boolean multiTabled = ConfigProvider.getInstance().isMultiTableEnabled();
        LinkLog.logWithThrowable("MultiTableQueryOptManager", 
            CommonUtils.newBuilderWithText("notifySyncDone: ").append(notified).append(", ").append(false)
                .append(", ").append(multiTabled).toString(), null);
    }
}
