/*
 * Policy backed by the scheduling config from SettingsUtil. It refuses isAllowed, drives
 * keep-alive interception from the interceptGoogleKeepAlive flag, blocks services whose class name
 * appears in stickyService, and sends errors to Util.reportException.
 */
package app.audit;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

public class DefaultAuditPolicy extends AuditPolicy {

    public DefaultAuditPolicy(AuditModuleHost host) {
    }

    @Override
    public boolean isAllowed() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public boolean isKeepAliveEnabled() {
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        // A missing config counts as enabled. Otherwise only the value 1 enables, so 0 or 2
        // disables.
        return config == null || config.interceptGoogleKeepAlive == 1;
    }

    @Override
    public boolean isServiceAllowed(String className) {
        // A null name, missing config or missing list all allow the service. A listed name such as
        // "a.B" returns false.
        if (className != null) {
            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            if (config != null && config.stickyService != null) {
                return !config.stickyService.contains(className);
            }
        }
        return true;
    }

    @Override
    public boolean isGoogleBrand() {
        return super.isGoogleBrand();
    }

    @Override
    public void reportError(Throwable e) {
        Util.reportException(e);
    }
}
