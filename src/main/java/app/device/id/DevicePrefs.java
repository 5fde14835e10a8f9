package app.device.id;

/**
 * Name of the SharedPreferences file where device registration keeps what it read from the
 * hardware (e.g. the MAC address, "mac_addr").
 */
public class DevicePrefs {
    public static String prefsName = "device_register_info";
}
