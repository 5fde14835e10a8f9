/*
 * Decides whether the device is foldable from Build fields and, in the fuller check, from system
 * features. isFoldDevice and isFoldDeviceWithFeatures store their answer in the same
 * cachedFoldState2 field, so whichever runs first fixes the answer for both from then on. The
 * helpers only compare Build strings against fixed names, prefixes and substrings.
 */
package net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public final class DeviceUtils {

    public static Boolean cachedResult;
    // The status bar height in pixels once measured; 0 until then.
    public static int statusBarHeight;
    public static int cachedFoldState = 0;
    public static boolean huaweiChecked = false;
    public static boolean foldChecked = false;
    // -1: not yet checked, 0: not foldable, 1: foldable
    public static int cachedFoldState2 = -1;

    static {
        new HashMap<>();
    }

    /**
     * Exact, case-sensitive match against five device names; a null or any other string gives
     * false.
     */
    public static boolean isKnownFoldModel(String str){
        if (TextUtils.equals(str, "HWTAH")) {
            return true;
        }else if (TextUtils.equals(str, "unknownRLI")) {
            return true;
        }else if (TextUtils.equals(str, "unknownRHA")) {
            return true;
        }else if (TextUtils.equals(str, "HWTAH-C")) {
            return true;
        }else if (TextUtils.equals(str, "unknownTXL")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefix match on Build.MODEL: a model beginning "SM-F9" or "SM-W202" counts, and an empty or
     * null model returns false before any prefix test.
     */
    public static boolean isSamsungFoldModel() {
        String str = Build.MODEL;
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.startsWith("SM-F9") || str.startsWith("SM-W202");
        }
    }

    public static boolean isFoldDevice() {
        // A stored value of 0 or 1 is returned straight away without rechecking.
        if (cachedFoldState2 > -1) {
            return cachedFoldState2 > 0;
        }
        // Stored as 0 first, so later calls see a decided result even if no branch below matches.
        cachedFoldState2 = 0;
        // Samsung is tested before Huawei, and Huawei matches here only by Build.DEVICE, with no
        // feature lookup.
        if (isSamsung() && isSamsungFoldModel()) {
            cachedFoldState2 = 1;
        } else if (isHuawei() && isKnownFoldModel(Build.DEVICE)) {
            cachedFoldState2 = 1;
        }
        return cachedFoldState2 > 0;
    }

    public static boolean isFoldDeviceWithFeatures(Context ctx) {
        if (cachedFoldState2 > -1) {
            return cachedFoldState2 > 0;
        }
        // Checks run in the order Samsung, Huawei, large-screen feature, then Honor, and the first
        // match stores 1.
        cachedFoldState2 = 0;
        if (isSamsung() && isSamsungFoldModel()) {
            cachedFoldState2 = 1;
        } else {
            // A Huawei device that matches neither the device list nor the posture feature still
            // falls through to the large-screen and Honor checks below.
            if (isHuawei()) {
                if (isKnownFoldModel(Build.DEVICE)) {
                    cachedFoldState2 = 1;
                    return cachedFoldState2 > 0;
                }
                boolean hasPostureFeature = false;
                // Any failure while asking the package manager leaves the flag false rather than
                // failing the whole check.
                try {
                    hasPostureFeature = ctx != null && ctx.getPackageManager() != null &&
                        ctx.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
                } catch (Throwable throwable) {

                }
                if (hasPostureFeature) {
                    cachedFoldState2 = 1;
                    return cachedFoldState2 > 0;
                }
            }
            if (ctx.getPackageManager().hasSystemFeature("oplus.feature.largescreen")) {
                cachedFoldState2 = 1;
            } else {
                String str = Build.MANUFACTURER;

                // Upper-cases with the default locale and tests for the substring, so any
                // manufacturer string containing HONOR matches.
                boolean isHonor = str != null && str.toUpperCase(Locale.getDefault()).contains("HONOR");

                if (isHonor) {
                    boolean isFold = "DIA-AN00".equalsIgnoreCase(Build.DEVICE) || 
                        "MGI-AN00".equalsIgnoreCase(Build.DEVICE);//折叠屏手机
                    if (isFold) {
                        cachedFoldState2 = 1;
                    }else {
                        // Honor devices outside the two named models count as foldable only if
                        // they report the posture feature.
                        boolean hasPostureFeature = false;
                        try {
                            hasPostureFeature = ctx != null && ctx.getPackageManager() != null &&
                                ctx.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture");
                        } catch (Throwable throwable) {

                        }
                        if (hasPostureFeature) {
                            cachedFoldState2 = 1;
                        }
                    }
                }
            }
        }
        
        return cachedFoldState2 > 0;
    }

    /**
     * True if either the brand or the manufacturer equals samsung, ignoring case.
     */
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        String str = Build.MANUFACTURER;
        return str != null && str.toUpperCase(Locale.getDefault()).contains("HUAWEI");
    }
}
