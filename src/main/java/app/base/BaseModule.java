package app.base;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;

/**
 * A module of the privacy-audit host. The host hands every registered module the latest audit
 * config whenever the settings change.
 */
public abstract class BaseModule {

    /**
     * Applies the latest audit config to this module.
     */
    public abstract void init3(BDAuditConfig config);
}
