/*
 * Resolves a device ID, treating empty or 0 as unset. A value from the device info is saved to the
 * did file; otherwise the did file is read, falling back to 0 if that throws. A usable value is
 * cached.
 */
package npth.crash.store;

import android.text.TextUtils;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.util.CrashUtils;

public final class DeviceIdHolder {
  public String deviceId;

  public String getDeviceId() {
    if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
      deviceId = AppEnvironment.getDeviceInfo().getDeviceId();
      if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
        String storedId = "0";
        CrashRecordStore store = CrashRecordStore.getInstance();
        try {
          storedId = CrashUtils.readFile(store.didFile);
        } catch (Throwable e) {
        }
        deviceId = storedId;
      } else {
        CrashRecordStore store = CrashRecordStore.getInstance();
        try {
          CrashUtils.writeFile(store.didFile, deviceId, false);
        } catch (Throwable e) {
        }
      }
    }
    return deviceId;
  }
}
