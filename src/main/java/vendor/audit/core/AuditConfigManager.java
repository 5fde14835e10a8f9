package vendor.audit.core;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;

/**
 * Holds the audit config of the main process and the task that loads it; initTask stays set once
 * the load has been started, so it is started only once.
 */
public final class AuditConfigManager {
    public volatile BDAuditConfig config;
    public volatile InitTask initTask;

    public static final class Holder {
        public static final AuditConfigManager INSTANCE = new AuditConfigManager();
    }
}
