package app.device.id.storage.info;

import org.json.JSONArray;

/**
 * The device's ids as the register reads and keeps them: the server device id and the ids
 * collected on the device (openudid, clientudid, telephony ids).
 */
public interface DeviceInfo {
    void clearId(String key);

    String getClientUdid();

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getOpenUdid(boolean flag);

    /** The telephony device id (udid). */
    String getTelephonyDeviceId();

    String getSerialNumber();

    JSONArray getImeiArray();

    String[] getSimSerialNumbers();
}
