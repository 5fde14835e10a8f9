package vendor.audit.core;

import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

/**
 * Loads the scheduling config into the manager.
 */
public final class InitTask implements Runnable {
    private final AuditConfigManager manager;

    public InitTask(AuditConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.config = SettingsUtil.getSchedulingConfig();
    }
}
