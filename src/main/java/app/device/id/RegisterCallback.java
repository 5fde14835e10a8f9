/*
 * Stored by refreshWithTimeout; onResult carries the device and install ids, and onTimeout covers
 * the other outcome.
 */
package app.device.id;

public interface RegisterCallback {
    void onResult(String deviceId, String installId);

    void onTimeout();
}
