/*
 * Reacts to a settings update by refreshing the audit config, reinstalling service proxies and
 * handing the new config to every registered module. updateConfig runs first so that
 * getSchedulingConfig and the modules see the new values.
 */
package app.audit;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.base.BaseModule;
import app.hook2.ServiceProxyManager;
import settings.core.SettingsUpdateListener;
import app.settings.api.SettingsSnapshot;

public class SettingsListener implements SettingsUpdateListener {

    public final AuditModuleHost host;

    public SettingsListener(AuditModuleHost host) {
        this.host = host;
    }

    @Override
    public void onSettingsUpdate(SettingsSnapshot snapshot) {
        // A null snapshot, or a snapshot without values, is ignored entirely.
        if (snapshot != null && snapshot.values != null) {
            SettingsUtil.updateConfig();
            // Proxies are reinstalled before modules are notified, so modules run against the
            // refreshed proxies.
            ServiceProxyManager.Holder.INSTANCE.install();
            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            // Iterates a HashSet, so the order in which modules receive the config is unspecified.
            for (BaseModule module : host.registry.modules) {
                module.init3(config);
            }
        }
    }
}
