package sytetia.service;

import android.content.Context;

import sytetia.DeviceInfo;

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
}
