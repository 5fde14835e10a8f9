package privacy.config;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;

public class DefaultConfigProvider {

    /**
     * Builds a BDAuditConfig with its constructor defaults, changing only requestApplistPermission
     * to true.
     */
    public BDAuditConfig createDefaultConfig(){
        BDAuditConfig config = new BDAuditConfig();
        config.requestApplistPermission = true;
        return config;
    }
}
