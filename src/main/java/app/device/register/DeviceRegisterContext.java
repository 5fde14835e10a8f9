package app.device.register;

import org.json.JSONArray;

/**
 * What one device-register request works with: the provider of the hardware ids that go into
 * the request.
 */
public class DeviceRegisterContext {
    public final DeviceIdProvider deviceIdProvider;

    public DeviceRegisterContext(DeviceIdProvider deviceIdProvider) {
        this.deviceIdProvider = deviceIdProvider;
    }

    /** The hardware ids of this device; any of them may be null when it cannot be read. */
    public interface DeviceIdProvider {
        String getUdid();

        JSONArray getUdidList();

        String getSerialNumber();

        String[] getSimSerialNumbers();
    }
}
