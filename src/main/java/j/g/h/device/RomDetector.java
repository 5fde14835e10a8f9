/*
 * Answers questions about the running build (API level, brand, manufacturer and vendor ROM) from
 * Build fields, reflective class probes and cached system properties. The reflective OS-brand
 * probe runs once through LazyValue, while Build-field checks are re-evaluated on every call.
 */
package j.g.h.device;

import android.os.Build;
import android.text.TextUtils;

import sytetia.Logger2;

import java.util.Locale;

public class RomDetector {
    /**
     * Loads a vendor class and calls its getOsBrand reflectively; the result is true only when the
     * returned object equals the compared string. Any failure, including a missing class, logs at
     * debug level and yields false. Because Boolean.FALSE is non-null, that answer is cached and
     * never retried.
     */
    public static final LazyValue<Boolean> isHarmonyCache = new LazyValue<Boolean>() {
        @Override
        public Boolean compute(Object[] params) {
            try {
                Class<?> c = Class.forName("com.huawei.system.BuildEx");
                Object buildExInstance = c.getMethod("getOsBrand").invoke(c);
                return "harmony".equals(buildExInstance);
            } catch (Throwable ignored) {
                Logger2.debug("isn't harmony");
                return false;
            }
        }
    };

    public static boolean isMiui() {
        // True only when the vendor class loads and its name is non-empty; any Exception while
        // loading yields false.
        boolean isMiUi = true;
        try {
            Class<?> clz = Class.forName("miui.os.Build");
            String name = clz.getName();
            if (name.length() <= 0) {
                isMiUi = false;
            }
        } catch (Exception e) {
            isMiUi = false;
        }

        return isMiUi;
    }

    public static String getEmuiVersion() {
        // The value goes through PropertyCache, so the first non-null result is reused for the
        // rest of the process.
        return getSystemProperty("ro.build.version.emui");
    }

    public static String getSystemProperty(String propName) {
        return (String) PropertyCache.getProperty(propName);
    }

    public static boolean isAndroidROrLater() {
        // Preview builds of the next release report the previous SDK_INT with PREVIEW_SDK_INT
        // above zero, so a Q-numbered preview counts as R.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        // A case-insensitive substring match on the manufacturer; a null or empty manufacturer
        // gives false.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("oppo")) {
            return true;
        }
        return false;
    }

    public static boolean isHarmony() {
        // Unboxes the cached Boolean; only the first call performs the reflective probe.
        return isHarmonyCache.get();
    }

    /**
     * 魅族
     */
    public static boolean isMeizu(){
        String brand = Build.BRAND;
        if (null == brand){
            return false;
        }
        // Locale.ENGLISH keeps the lowercasing independent of the device locale, such as Turkish
        // dotless i.
        return brand.toLowerCase(Locale.ENGLISH).contains("meizu");
    }

    /**
     * 判断是否是 flyme 操作系统
     */
    public static boolean isFlyme() {
        final String display = Build.DISPLAY;
        // Matches either a case-sensitive substring of the display string or an exact USER value;
        // a null USER simply fails equals.
        if (!TextUtils.isEmpty(display) && display.contains("Flyme")) {
            return true;
        }
        return "flyme".equals(Build.USER);
    }
    /**
     * 荣耀
     */
    public static boolean isHonor() {
        String brand = Build.BRAND;
        // Brand is checked first, then manufacturer; either one starting with the prefix,
        // case-insensitively, is enough.
        if (!TextUtils.isEmpty(brand)
                && brand.toLowerCase().startsWith("honor")) {
            return true;
        }
        String manufacture = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacture)
                && manufacture.toLowerCase().startsWith("honor")) {
            return true;
        }
        return false;
    }


}
