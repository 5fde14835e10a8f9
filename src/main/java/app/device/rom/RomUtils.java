/*
 * Identifies the device's ROM family and reads vendor version strings from Android system
 * properties. isRom probes a fixed sequence of properties through getSystemProperty, and each
 * probe spawns a getprop process. It then falls back to Build.MANUFACTURER and Build.DISPLAY, and
 * stores the first match in the shared static romName and romProp, so later calls skip the probes.
 * getEmuiVersion parses a number out of one property. loadMiuiVersionName loads build.prop from
 * the system root directory once into the shared sProp and caches one key from it in
 * miuiVersionName.
 */
package app.device.rom;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class RomUtils {
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    /**
     * Parsed build.prop, created lazily by loadMiuiVersionName; volatile so another thread sees
     * the assigned reference.
     */
    public static volatile Properties sProp;

    /**
     * Null until loadMiuiVersionName runs, then either the build.prop value or an empty string
     * when the key is absent or the file could not be read.
     */
    public static String miuiVersionName;
    public static boolean isCheckVersionName;

    private static final String TAG_EMUI = "EMUI";

    private static final String TAG_MIUI = "MIUI";

    private static final String TAG_FLYME = "FLYME";

    private static final String TAG_OPPO = "OPPO";

    private static final String TAG_SMARTISAN = "SMARTISAN";
    private static final String TAG_VIVO = "VIVO";
    private static final String TAG_QIONEE = "QIONEE";
    private static final String TAG_LENOVO = "LENOVO";
    private static final String TAG_SAMSUNG = "samsung";
    private static final String TAG_ZTE = "zte";
    public static Boolean checkResult;
    public static boolean isChecked;
    /**
     * Cache written by isRom: romName holds the detected tag or the upper-cased manufacturer, and
     * romProp holds the value that decided it, or "unknown" when nothing matched.
     */
    public static String romName;
    public static String romProp;

    /**
     * The comparison uses equals, so case matters: the tags for property matches are upper case,
     * but the samsung and zte tags are lower case. Example: if ro.miui.ui.version.name prints an
     * empty line and ro.build.version.emui prints text, romName becomes TAG_EMUI, so
     * isRom(TAG_EMUI) is true while a lower-cased TAG_EMUI gives false.
     */
    public static boolean isRom(String rom) {

        // A cached name from an earlier call answers at once. On a first call, the order of the
        // probes below decides which tag wins when several properties are set.
        if (romName != null) {
            return romName.equals(rom);
        }

        // ro.miui.ui.version.name
        romProp = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_MIUI;
            return romName.equals(rom);
        }

        // ro.build.version.emui
        romProp = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_EMUI;
            return romName.equals(rom);
        }

        // ro.build.version.opporom
        romProp = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_OPPO;
            return romName.equals(rom);
        }

        // ro.vivo.os.version
        romProp = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_VIVO;
            return romName.equals(rom);
        }

        romProp = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_SMARTISAN;
            return romName.equals(rom);
        }

        romProp = getSystemProperty("ro.gn.sv.version");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_QIONEE;
            return romName.equals(rom);
        }

        romProp = getSystemProperty("ro.lenovo.lvp.version");
        if (!TextUtils.isEmpty(romProp)) {
            romName = TAG_LENOVO;
            return romName.equals(rom);
        }

        // Manufacturer matching is a case-insensitive substring check on the trimmed value, and a
        // null manufacturer is treated as empty.
        String manufacturer = Build.MANUFACTURER;
        if (CommonUtils.containsIgnoreCase(manufacturer == null ? "" : manufacturer.trim(), TAG_SAMSUNG)) {
            // 判断是否Samsung
            romName = TAG_SAMSUNG;
            return romName.equals(rom);
        } else if (CommonUtils.containsIgnoreCase(manufacturer == null ? "" : manufacturer.trim(), TAG_ZTE)) {
            // 判断是否中兴
            romName = TAG_ZTE;
            return romName.equals(rom);
        }

        // Build.DISPLAY is upper-cased with the default locale before the substring check against
        // TAG_FLYME.
        romProp = android.os.Build.DISPLAY;
        if (romProp.toUpperCase(Locale.getDefault()).contains(TAG_FLYME)) {
            romName = TAG_FLYME;
            return romName.equals(rom);
        }

        // With no match, the upper-cased manufacturer itself becomes the name that callers compare
        // against.
        romProp = "unknown";
        romName = manufacturer.toUpperCase(Locale.getDefault());
        return romName.equals(rom);
    }

    /**
     * Takes the text after the first underscore and parses it as a double; with no underscore,
     * indexOf gives -1 and the whole string is parsed. Example: "abc_9.1" yields 9.1, while
     * "abc_9.1.0" fails to parse and, like a null property, returns 4.0.
     */
    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemPropertyFallback("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf('_') + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            return 4.0;
        }
    }

    /**
     * Runs getprop as a child process and returns its first output line, or null when starting or
     * reading fails. The finally block closes the reader and destroys the process on both paths.
     * Callers treat null and empty alike through TextUtils.isEmpty.
     */
    public static String getSystemProperty(final String name) {

        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException e) {
            line = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return line;
    }

    /**
     * Same getprop read as getSystemProperty, but it returns null directly from the catch; the
     * finally cleanup still runs before that return.
     */
    public static String getSystemPropertyFallback(final String name) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {

            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    //do nothing.
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Runs only while miuiVersionName is null, and it always leaves a non-null value, so a failed
     * load is not retried. sProp is assigned before loading, so if the file cannot be opened or
     * read it stays an empty Properties rather than null.
     */
    public static void loadMiuiVersionName() {
        if (miuiVersionName == null) {
            try {
                if (sProp == null) {
                    sProp = new Properties();
                    FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                    try {
                        sProp.load(in);
                    } finally {
                        in.close();
                    }
                }
                miuiVersionName = sProp.getProperty(KEY_VERSION_MIUI);
            } catch (IOException ignored) {
            }
            if (miuiVersionName == null) {
                miuiVersionName = "";
            }
        }
    }
}
