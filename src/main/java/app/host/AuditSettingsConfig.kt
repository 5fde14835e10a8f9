/*
 * The stats switch is on exactly when the scheduling settings allow device info, read again on
 * each access.
 */
package app.host

import app.stats.api.StatsSwitch
import com.bytedance.bdauditsdkbase.settings.SettingsUtil

public class AuditSettingsConfig : StatsSwitch {
    public override val isSwitchOn: Boolean
        get() {
            return SettingsUtil.getSchedulingConfig().allowDeviceInfo
        }
}
