/*
 * Event payload carrying a single DeviceInfo, which ErrorEventHandler delivers to its listener.
 */
package app.event.payload;

import sytetia.DeviceInfo;

public class DataPayload {
    public DeviceInfo payload;

    public DataPayload(DeviceInfo droid) {
        payload = droid;
    }
}
