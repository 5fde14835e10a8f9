/*
 * Finds the device's vendor ROM and builds a version string for it from Build fields and from
 * system properties read by running the getprop command. getRomVersion tries a fixed series of
 * vendor checks and returns the first match, falling back to Build.DISPLAY. OS-brand detection by
 * reflection is computed once and cached in a Lazy.
 */
package app.rom;

import android.os.Build;
import android.text.TextUtils;

import app.hybrid.monitor.util.CommonUtils;
import j.g.h.device.PropertyCache;
import utils.ProcessInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class RomUtils {

    /**
     * Any failure, such as the class not existing on the device, yields false, and Lazy caches the
     * result so the reflection runs only once.
     */
    public static final Lazy<Boolean> harmonyOsCheck = new Lazy<Boolean>() {
        @Override
        public Boolean create(Object... args) {
            try {
                Class<?> propertyClass = Class.forName("com.huawei.system.BuildEx");
                Method method = propertyClass.getMethod("getOsBrand");
                Object osBrand = method.invoke(propertyClass);
                return "harmony".equals(osBrand);
            } catch (Throwable e) {
                return false;
            }
        }
    };

    public static boolean isHuawei() {
        String brand = Build.BRAND;
        // This is true when either the brand or the manufacturer starts with the prefix, ignoring
        // case, so brand "xyz" with manufacturer "HUAWEI" is true, and two empty fields give
        // false.
        if (TextUtils.isEmpty(brand) || !brand.toLowerCase().startsWith("huawei")) {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer) || !manufacturer.toLowerCase().startsWith("huawei")) {
                return false;
            }
        }
        return true;
    }

    public static String getEmotionUiName() {
        String emuiVersion = ProcessInfo.getEmuiVersion();
        // The display id is appended only when the version string holds one of the two UI markers,
        // and otherwise the empty string tells getRomVersion there was no match.
        if (emuiVersion != null && (emuiVersion.toLowerCase().contains("emotionui") ||
                emuiVersion.toLowerCase().contains("magicui"))) {
            StringBuilder result = new StringBuilder();
            result.append(emuiVersion).append("_").append(Build.DISPLAY);
            return result.toString();
        } else {
            return "";
        }
    }

    public static String getLetvName() {
        // getprop is run twice here, once for the check and once again for the value.
        if (!app.hybrid.monitor.util.CommonUtils.isEmptyString(getSystemProperty("ro.letv.release.version"))) {
            return CommonUtils.newBuilderWithText("eui_").append(getSystemProperty("ro.letv.release.version"))
                    .append("_").append(Build.DISPLAY).toString();
        } else {
            return "";
        }
    }

    public static String getRomVersion() {
        try {
            if (ProcessInfo.isMiui()) {
                if (ProcessInfo.isMiui()) {
                    // The result is the prefix, then the UI version property, "_" and the
                    // incremental build.
                    return "miui_" + getSystemProperty("ro.miui.ui.version.name") + "_" + Build.VERSION.INCREMENTAL;
                } else {
                    return "";
                }
            }

            // Once this vendor is detected, a display id without the marker returns an empty
            // string at once instead of trying the later checks.
            if (ProcessInfo.isFlyme()) {
                String displayId = Build.DISPLAY;
                if (displayId != null && displayId.toLowerCase().contains("flyme")) {
                    return displayId;
                } else {
                    return "";
                }
            }


            if (RomUtils.isOppo()) {
                if (RomUtils.isOppo()) {
                    return "coloros_" + getSystemProperty("ro.build.version.opporom") + "_" + Build.DISPLAY;
                } else {
                    return "";
                }
            }

            String emotionName = getEmotionUiName();
            if (!TextUtils.isEmpty(emotionName)) {
                return emotionName;
            }

            //vivo
            boolean isVivo = false;

            // A failed property read leaves isVivo false, so detection falls through to the next
            // check.
            try {
                isVivo = !TextUtils.isEmpty((String) PropertyCache.getProperty("ro.vivo.os.build.display.id"));
            } catch (Throwable e) {
            }

            if (isVivo) {
                return PropertyCache.getProperty("ro.vivo.os.build.display.id") +
                        "_" + PropertyCache.getProperty("ro.vivo.product.version");
            }

            final String ROM_AMIGO = "amigo";

            String displayId = Build.DISPLAY;
            boolean amigoIsEmpty = app.hybrid.monitor.util.CommonUtils.isEmptyString(displayId);
            if (!amigoIsEmpty && displayId.toLowerCase().contains(ROM_AMIGO)) {
                return Build.DISPLAY + "_" + getSystemProperty("ro.gn.sv.version");
            }

            String romName = null;
            // Manufacturer and brand are joined so that a match in either one counts.
            String manufacturer = Build.MANUFACTURER + Build.BRAND;
            if (!TextUtils.isEmpty(manufacturer)) {
                manufacturer = manufacturer.toLowerCase();
                if (manufacturer.contains("360") || manufacturer.contains("qiku")) {
                    romName = getSystemProperty("ro.build.uiversion") + "_" + Build.DISPLAY;
                }
            }

            if (!TextUtils.isEmpty(romName)) {
                return romName;
            }

            String letvName = getLetvName();
            if (!TextUtils.isEmpty(letvName)) {
                return letvName;
            }

            // Any exception thrown by the checks above falls back to Build.DISPLAY below.
            return Build.DISPLAY;
        } catch (Throwable e) {
        }

        return Build.DISPLAY;
    }

    public static String getSystemProperty(String key) {


        BufferedReader localBufferedReader = null;
        // The value stays "" when the command fails to start, and readLine returns null when the
        // command prints nothing, so callers can get null.
        String value = "";
        try {
            Process p = Runtime.getRuntime().exec("getprop " + key);
            localBufferedReader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            value = localBufferedReader.readLine();
            // Only the first line of output is read before the process is ended.
            p.destroy();
        } catch (Throwable t) {

        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }


    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.toLowerCase();
            return manufacturer.contains("oppo");
        }
        return false;
    }

    public static boolean isAndroid11OrLater() {
        int sdkInt = Build.VERSION.SDK_INT;
        // This is true on API 30 or higher, and also on an API 29 preview build where
        // PREVIEW_SDK_INT is above 0.
        return sdkInt >= Build.VERSION_CODES.R || (sdkInt == Build.VERSION_CODES.Q && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    public static boolean isHarmonyOs() {
        // The cached Boolean is unboxed here, and create never returns null, so the unboxing
        // cannot fail.
        return harmonyOsCheck.get();
    }

    public static boolean isHonor() {
        String brand = Build.BRAND;
        // This uses the same brand-or-manufacturer prefix test as isHuawei, with the "honor"
        // prefix.
        if (TextUtils.isEmpty(brand) || !brand.toLowerCase().startsWith("honor")) {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer) || !manufacturer.toLowerCase().startsWith("honor")) {
                return false;
            }
        }
        return true;
    }
}
