/*
 * Detects the device ROM from Android system properties and parses major version numbers from
 * them, caching the raw strings and parsed numbers in the one instance that getInstance returns.
 * Each is* check reads its property only while the cached string is empty. Each version test calls
 * its is* check first, so the string is loaded before it is parsed. getSystemProperty falls back
 * to a SystemProperties object created by reflection when the direct call throws.
 */
package app.device.rom2;

import android.os.SystemProperties;
import android.text.TextUtils;

public class RomInfo {
    public static volatile RomInfo instance = null;

    public String romVersionName;
    public String emuiVersion;
    /**
     * -1 marks a version number not yet parsed, and a failed parse leaves it at -1, so the next
     * call parses again.
     */
    public double emuiVersionNumber = -1;
    public String miuiVersion;
    public double miuiVersionNumber = -1;
    public String vivoVersion;
    public double vivoVersionNumber = -1;

    public volatile Object servicePropsObject;

    /**
     * Double-checked locking on the class; the volatile field makes the finished instance visible
     * to other threads.
     */
    public static RomInfo getInstance() {
        if (instance == null) {
            synchronized (RomInfo.class) {
                if (instance == null) {
                    instance = new RomInfo();
                }
            }
        }
        return instance;
    }

    public boolean isMiui() {
        // An empty result is not kept as an answer, so on a device without this property every
        // call reads it again.
        if (TextUtils.isEmpty(miuiVersion)) {
            miuiVersion = SystemProperties.get("ro.miui.ui.version.name", "");
        }

        return !TextUtils.isEmpty(miuiVersion);
    }

    public final int getMiuiMajorVersion() {
        if (!isMiui()) {
            return -1;
        }
        try {
            // Example: "V12.5" becomes "12.5" once the first character is dropped, then "12"
            // before the dot, giving 12; any parse error returns -1.
            if (!TextUtils.isEmpty(miuiVersion) && miuiVersion.length() >= 2) {
                // Drop the leading "V" and keep the major part before the first dot
                String subStr = miuiVersion.substring(1);
                if (subStr.indexOf(".") > 0) {
                    subStr = subStr.substring(0, subStr.indexOf("."));
                }
                return Integer.parseInt(subStr);
            }
        } catch (Throwable ignored) {
        }

        return -1;
    }

    public boolean isVivo() {
        if (TextUtils.isEmpty(vivoVersion)) {
            vivoVersion = getSystemProperty("ro.vivo.os.build.display.id");
        }

        return !TextUtils.isEmpty(vivoVersion);
    }

    public boolean isEmui() {
        if (TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = getSystemProperty("ro.build.version.emui");
        }

        return !TextUtils.isEmpty(emuiVersion);
    }

    public boolean isEmuiAtLeast10() {
        if (!isEmui()) {
            return false;
        }
        boolean result = false;
        try {
            if (emuiVersionNumber == -1) {
                if (TextUtils.isEmpty(emuiVersion)) {
                    return false;
                }
                // With no "_", indexOf gives -1, so the whole string is parsed; "X_10.0.0" yields
                // "10.0.0", then "10", and 10.0 >= 10 holds.
                String subStr = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
                if (subStr.indexOf(".") > 0) {
                    subStr = subStr.substring(0, subStr.indexOf("."));
                }
                emuiVersionNumber = Double.parseDouble(subStr);
            }
            result = emuiVersionNumber >= 10;
        } catch (Throwable ignored) {
        }

        return result;
    }

    public boolean isVivoVersionAtMost4() {
        if (!isVivo()) {
            return false;
        }
        boolean result = false;
        try {
            if (vivoVersionNumber == -1) {
                if (!TextUtils.isEmpty(vivoVersion) && vivoVersion.length() >= 2) {
                    // Same trimming as the check above: "X_4.0" gives "4.0", then "4", and 4.0
                    // passes the <= 4 test.
                    String subStr = vivoVersion.substring(vivoVersion.indexOf("_") + 1);
                    if (subStr.indexOf(".") > 0) {
                        subStr = subStr.substring(0, subStr.indexOf("."));
                    }
                    vivoVersionNumber = Double.parseDouble(subStr);
                }
            }
            result = vivoVersionNumber <= 4;
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Returns the direct SystemProperties.get result when that call does not throw. Otherwise it
     * calls get(String) by reflection on the object from getSystemPropertiesService. An
     * IllegalArgumentException propagates, and any other failure, including a null service object,
     * returns an empty string.
     */
    public final String getSystemProperty(String key) throws IllegalArgumentException {
        String value;
        try {
            value = SystemProperties.get(key);
            return value;
        } catch (Throwable e) {
            // Fall back to reflection when the hidden API cannot be called directly
            try {
                Object propertiesService = this.getSystemPropertiesService();
                value = (String)propertiesService.getClass().getMethod("get", String.class).invoke(propertiesService, key);
                return value;
            } catch (IllegalArgumentException ex) {
                throw ex;
            } catch (Throwable ignored) {
                value = "";
                return value;
            }
        }
    }

    public final Object getSystemPropertiesService() {
        // Created once under the class lock; if creation throws, the field stays null and the next
        // call tries again.
        if (this.servicePropsObject == null) {
            synchronized(RomInfo.class) {
                if (this.servicePropsObject == null) {
                    try {
                        Class propsClass = Class.forName("android.os.SystemProperties");
                        Object servicePropsObject = propsClass.newInstance();
                        this.servicePropsObject = servicePropsObject;
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        return this.servicePropsObject;
    }
}
