package sytetia.service;

import android.content.Context;

import sytetia.ConfigProvider;
import sytetia.DeviceInfo;
import sytetia.InstallConfig;

import org.json.JSONObject;

import java.util.Map;

/**
 * The install library's service in one process: the install info (device id, install id, ...)
 * registered for this app, and the extra values (such as the "custom" header) sent with it.
 */
public interface InstallService {

    /**
     * The install info registered so far, or null when there is none yet.
     */
    DeviceInfo getInstallInfo();

    /**
     * Hands values to the service (for example "custom" with the custom header); a null value
     * removes the key.
     */
    void getValues(Context context, Map<String, Object> values);

    /**
     * Binds the service to the app's install config and the encryptor of its requests.
     */
    void init(InstallConfig config, ConfigProvider encryptor);

    /**
     * Starts the service once the config is bound.
     */
    void start();

    /**
     * Reads the stored install info again, so getInstallInfo sees what was registered since.
     */
    void refreshInstallInfo();

    /**
     * Fills out with the current header (the install ids and the values handed over); false when
     * there is none yet.
     */
    boolean loadHeader(JSONObject out);
}
