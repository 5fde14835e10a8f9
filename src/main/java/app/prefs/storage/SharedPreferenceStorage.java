/*
 * Adapts an Android SharedPreferences file named namespace plus ".sp" to the SettingsEditor
 * interface. The constructor takes the file from an optional config provider, else from the app
 * context. If the app context throws IllegalStateException while storage is encrypted, it moves
 * the file to device-protected storage and opens it there. Reads go straight to the preferences
 * and turn any exception into a reported error plus a default. Writes are buffered in one shared
 * editor until apply.
 */
package app.prefs.storage;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;

import app.service.locator.ServiceLocator;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsLogger;
import app.hybrid.monitor.util.CommonUtils;

public class SharedPreferenceStorage implements SettingsEditor {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public IEnsure ensure;

    /**
     * When the constructor returns, prefs and editor are both set; otherwise it has thrown.
     */
    public SharedPreferenceStorage(Context context, String namespace, boolean local) {
        int sdkInt = Build.VERSION.SDK_INT;
        SettingsConfigProvider configProvider = ServiceLocator.getService(SettingsConfigProvider.class);
        if (configProvider != null && configProvider.getConfig() != null) {
            // A configured provider may supply the file itself and is the only user of the local
            // flag in this class.
            prefs = configProvider.getConfig().getSharedPreferences(context, CommonUtils.concatStrings(namespace, ".sp"), Context.MODE_PRIVATE, local);
        }
        try {
            if (prefs == null) {
                // Only reached when the config provider gave nothing. This call can throw
                // IllegalStateException, which the catch below handles.
                prefs = context.getSharedPreferences(namespace + ".sp", Context.MODE_PRIVATE);
            }
        } catch (IllegalStateException e) {
            // Preferences are locked before first unlock; fall back to device-protected storage if encrypted
            boolean deviceProtectedStorage = false;
            // Encryption status is only checked on Android O and later, so on older versions the
            // original exception is always rethrown.
            if (sdkInt >= Build.VERSION_CODES.O) {
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (devicePolicyManager != null) {
                    try {
                        int storageStatus = devicePolicyManager.getStorageEncryptionStatus();
                        // Both whole-device and per-user active encryption count. Any other
                        // status, or a failure to read it, leaves the flag false.
                        deviceProtectedStorage = storageStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                                || storageStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
                    } catch (IllegalStateException statusException) {
                        statusException.printStackTrace();
                    }
                }
            }
            if (!deviceProtectedStorage) {
                // Rethrows the original error when encrypted storage does not account for it.
                throw e;
            }
            if (sdkInt >= Build.VERSION_CODES.N) {
                Context deviceContext = context.createDeviceProtectedStorageContext();
                // Moving the file lets existing values be read from the device-protected copy. A
                // failed move is only logged, and the preferences are still opened from the
                // device-protected context.
                if (!deviceContext.moveSharedPreferencesFrom(context, namespace + ".sp")) {
                    if (configProvider != null && configProvider.getConfig() != null) {
                        SettingsLogger settingsLogger = configProvider.getConfig().builder.logger;
                        if (settingsLogger != null) {
                            settingsLogger.e("SharedPreferenceStorage", "Failed to migrate shared preferences = " + namespace + ".sp");
                        }
                    }
                }
                if (prefs == null) {
                    prefs = deviceContext.getSharedPreferences(namespace + ".sp", Context.MODE_PRIVATE);
                }
            }
        }
        // One editor is made per instance and reused by every put, so writes from all callers
        // accumulate in it until apply.
        editor = prefs.edit();
    }

    public final void reportError(Exception e) {
        // The reporter is looked up lazily, and the lookup is retried on each error until one is
        // found. With none, the error is dropped.
        if (ensure == null) {
            ensure = IEnsureWrapper.getInstance();
        }
        if (ensure != null) {
            ensure.reportLogException(e);
        }
    }

    @Override
    public boolean getBoolean(String key) {
        // The single-argument getters return false, 0, 0L or an empty string both for a missing
        // key and when the read throws, such as a ClassCastException for a value stored under
        // another type.
        boolean value = false;
        try {
            value = prefs.getBoolean(key, false);
        } catch (Exception e) {
            reportError(e);
        }
        return value;
    }

    @Override
    public int getInt(String key) {
        int value = 0;
        try {
            value = prefs.getInt(key, 0);
        } catch (Exception e) {
            reportError(e);
        }
        return value;
    }

    @Override
    public long getLong(String key) {
        long value = 0L;
        try {
            value = prefs.getLong(key, 0L);
        } catch (Exception e) {
            reportError(e);
        }
        return value;
    }

    @Override
    public String getString(String key) {
        String value = "";
        try {
            value = prefs.getString(key, "");
        } catch (Exception e) {
            reportError(e);
        }
        return value;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Puts only stage the change in the shared editor. Nothing is written until apply is
        // called.
        editor.putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public void apply() {
        editor.apply();
    }

    @Override
    public boolean contains(String key) {
        // Reads the stored preferences, so a key staged by a put but not yet applied is not seen.
        return prefs.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            reportError(e);
        }
        // Reached only when the read threw; a missing key already yields defaultValue from the
        // preferences call.
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            reportError(e);
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            reportError(e);
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            reportError(e);
        }
        return defaultValue;
    }
}
