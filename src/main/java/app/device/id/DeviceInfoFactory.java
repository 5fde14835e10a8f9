package app.device.id;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.device.id.storage.info.DeviceInfo;
import app.log.data.NetUtils;
import app.oid.heytap.PrefsConstants;

/**
 * Creates the process's single DeviceInfo (an OnlineDeviceIdManager) on first use. An account set
 * through setAccount before that is kept here and bound when the manager is created.
 */
public final class DeviceInfoFactory {
    public static volatile DeviceInfo cachedDeviceInfo;
    public static volatile Account account;

    private DeviceInfoFactory() {
    }

    public static DeviceInfo getInstance(Context context) {
        if (cachedDeviceInfo == null) {
            synchronized (DeviceInfoFactory.class) {
                if (cachedDeviceInfo == null) {
                    OnlineDeviceIdManager manager = new OnlineDeviceIdManager(context, PrefsConstants.isLocal);
                    if (account != null) {
                        manager.bindAccount(account);
                    }
                    cachedDeviceInfo = manager;
                }
            }
        }
        return cachedDeviceInfo;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return getInstance(context);
    }

    /** True once the device info has been created. */
    public static boolean isAvailable() {
        return cachedDeviceInfo != null;
    }

    /** True when the register has stored a valid device id and install id for this app. */
    public static boolean checkEnabled(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        String installId = prefs.getString("install_id", null);
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(installId)
                && !NetUtils.isInvalidId(deviceId) && !NetUtils.isInvalidId(installId);
    }
}
