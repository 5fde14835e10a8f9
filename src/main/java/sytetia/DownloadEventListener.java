package sytetia;

/**
 * Told when new install info (device and install ids) is available.
 */
public interface DownloadEventListener {
    void onDeviceInfo(DeviceInfo info);
}
