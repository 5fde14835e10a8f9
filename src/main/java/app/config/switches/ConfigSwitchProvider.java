/*
 * Answers switch queries from the maps and settings held by the RemoteConfig singleton, and from
 * the ApmDelegate instance for metric types and service switches. A key missing from a map counts
 * as off.
 */
package app.config.switches;

import app.config.api.SwitchProvider;
import app.monitor.RemoteConfig;

import com.bytedance.apm.config.SlardarConfigManagerImpl;
import com.bytedance.apm.internal.ApmDelegate;

/**
 * SwitchProvider that reads the switch state from RemoteConfig and ApmDelegate.
 */
public class ConfigSwitchProvider implements SwitchProvider {
    @Override
    public boolean isSwitchEnabled(String category, String field) {
        RemoteConfig config = RemoteConfig.Holder.INSTANCE;
        // A null Boolean means the category has no entry.
        Boolean categoryEnabled = config.categorySwitches.get(category);
        // Null switchSettings, or a field value other than exactly 1, leaves fieldEnabled false.
        boolean fieldEnabled = config.switchSettings != null && config.switchSettings.optInt(field) == 1;
        // && binds tighter than ||, so the result is true when the category entry is TRUE or the
        // field is 1. For example, a missing category and a field of 1 still give true.
        return categoryEnabled != null && categoryEnabled || fieldEnabled;
    }

    @Override
    public boolean isMetricTypeEnabled(String type) {
        ApmDelegate delegate = ApmDelegate.f_2.OooO00o;
        // A metric type can only be on when delegate.OooO0o0 is true and OooO0Oo is non-null.
        // Otherwise the method falls through to false.
        if (delegate.OooO0o0) {
            SlardarConfigManagerImpl configManager = delegate.OooO0Oo;
            if (configManager != null) {
                return configManager.getMetricTypeSwitch(type);
            }
        }
        return false;
    }

    @Override
    public boolean isCategoryEnabled(String c) {
        Boolean enabled = RemoteConfig.Holder.INSTANCE.categorySwitches.get(c);
        // Missing keys return false rather than unboxing null, which would throw.
        return enabled != null ? enabled.booleanValue() : false;
    }

    @Override
    public boolean isItemEnabled(String itemType) {
        Boolean enabled = RemoteConfig.Holder.INSTANCE.itemSwitches.get(itemType);
        return enabled != null ? enabled.booleanValue() : false;
    }

    @Override
    public boolean getServiceSwitch(String serviceName) {
        return ApmDelegate.f_2.OooO00o.OooO0OO(serviceName);
    }
}
