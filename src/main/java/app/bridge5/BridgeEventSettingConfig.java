/*
 * Has no state; its toString returns a fixed description with both checks at zero and a null list.
 */
package app.bridge5;

public class BridgeEventSettingConfig {

    @Override
    public String toString() {
        return "BridgeEventSettingConfig{check_l0_params=" + 0 + "check_download_app_host_url=" + 0 + ", download_app_host_url_list=" + (Object) null + '}';
    }
}
