/*
 * Detects whether the screen has a notch and how tall it is, using vendor hidden APIs, system
 * features or resources chosen by Build.BRAND. detectNotch runs the brand check once and caches
 * the outcome in the three public static fields, which are shared process-wide. getNotchHeightDp
 * reads the cached size, falling back to the status bar height until detection has run.
 * getActivity unwraps a context to its Activity and is also used by ActivityLeakFixer.
 */
package app.view.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.DisplayCutout;
import android.view.Window;

import net.ViewUtils;

import java.lang.reflect.Method;

/**
 * 刘海屏幕工具类
 */
public final class NotchUtils {

    /**
     * Holds a pixel-based value despite its name: getNotchHeightDp divides it by density.
     * detectNotch sets it to the status bar height and overrides it only for Huawei/Honor and
     * Xiaomi.
     */
    public static float notchSizeDp;
    public static boolean notchFound;
    /**
     * Once true, detectNotch returns the cached notchFound without probing. The OnePlus branch
     * leaves it false when the cutout count is unknown, so detection is retried on the next call.
     */
    public static boolean notchChecked;

    /**
     * Unlike ActivityLeakFixer.findActivity, only ContextThemeWrapper layers are followed; an
     * Application or any other wrapper yields null.
     */
    public static Activity getActivity(Context context) {
        if (context == null || context instanceof Application) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Divides the stored size by display density, e.g. 84 at density 3.0 gives 28. Before
     * detection the status bar height is used instead; a null context gives 0.
     */
    public static float getNotchHeightDp(Context context) {
        float height = 0;
        if (context != null && notchChecked) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            height = notchSizeDp / dm.density;
        } else if (context != null && !notchChecked) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            height = ViewUtils.getStatusBarHeight(context) / dm.density;
        }
        return height;
    }

    /**
     * Returns 1 for a notch, otherwise 0. A null context skips detection and reports the cached
     * flag, which is 0 before any check.
     */
    public static int detectNotch(Context context) {
        int api = Build.VERSION.SDK_INT;
        if (context == null || notchChecked) {
            return notchFound ? 1 : 0;
        }

        String manufacturer = Build.BRAND;
        notchSizeDp = ViewUtils.getStatusBarHeight(context);
        if (manufacturer.equalsIgnoreCase("Honor") || manufacturer.equalsIgnoreCase("huawei")) {
            boolean ret = false;
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (Throwable e) {
            }
            notchFound = ret;
            if (notchFound) {
                // A failed getNotchSize call leaves {0, 0}, so index 1 is 0 and the fallback below
                // applies.
                int[] notchSize = new int[]{0, 0};
                try {
                    ClassLoader classLoader = context.getClassLoader();
                    Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    notchSize = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (Throwable e) {
                }
                notchSizeDp = notchSize[1];
                if (notchSizeDp <= 0) {
                    // Any non-positive size becomes 28 dp as converted by ViewUtils.dpToPx,
                    // truncated to int.
                    notchSizeDp = (int) ViewUtils.dpToPx(context, 28.0F);
                }
            }
            notchChecked = true;
        } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            notchFound = isMiuiNotch();
            if (notchFound) {
                // Reset to 0 so it stays 0 when the status_bar_height dimen is absent.
                notchSizeDp = 0;
                if (isMiuiNotch()) {
                    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        notchSizeDp = context.getResources().getDimensionPixelSize(resourceId);
                    }
                }
            }
            notchChecked = true;
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            Configuration config = context.getResources().getConfiguration();
            boolean ret = false;
            try {
                ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Throwable e) {
            }
            notchFound = ret;
            notchChecked = true;
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            // Three probes run in turn and the first true wins: FtFeature with an int argument,
            // FtFeature with a string argument, then the package feature the OPPO branch uses.
            // Each failure counts as false.
            boolean ret = false;
            try {
                @SuppressLint("PrivateApi") Class ftFeature = Class.forName("android.util.FtFeature");
                Method method = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
                ret = (boolean) method.invoke(ftFeature, 0x00000020);
            } catch (Exception e) {
            }

            if (!ret) {
                ret = false;
                try {
                    @SuppressLint("PrivateApi") Class ftFeature = Class.forName("android.util.FtFeature");
                    Method method = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
                    ret = (boolean) method.invoke(ftFeature, "vivo.hardware.holescreen");
                } catch (Exception e) {
                }
            } else {
                ret = true;
            }

            if (!ret) {
                ret = false;
                try {
                    ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                } catch (Throwable e) {
                }
            } else {
                ret = true;
            }

            notchFound = ret;
            notchChecked = true;
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            boolean ret = false;
            try {
                Resources resources = context.getResources();
                int res_id = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                String spec = null;
                if (res_id > 0) {
                    spec = resources.getString(res_id);
                }
                // A non-empty built-in display cutout spec in the framework resources counts as a
                // notch.
                if (spec != null && !TextUtils.isEmpty(spec)) {
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                ret = false;
            }
            notchFound = ret;
            notchChecked = true;
        } else if (manufacturer.equalsIgnoreCase("oneplus")) {
            String product = Build.MODEL;
            // -1 means unknown. It stays -1 when the activity, window or cutout is unavailable or
            // anything throws, leaving notchChecked false.
            int notchesCount = -1;
            try {
                if (api < Build.VERSION_CODES.P) {
                    if (product.endsWith("A6000") || product.endsWith("A6010")
                            || product.equals("GM1900") || product.contains("HD1900")
                            || product.contains("HD1910")) {
                        notchesCount = 1;
                    } else {
                        notchesCount = 0;
                    }
                } else {
                    // API 28+: count the cutouts from the window insets
                    Activity activity = getActivity(context);
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                            // getRootWindowInsets returns null while the decor view is detached;
                            // the resulting exception is caught and gives -1.
                            @SuppressLint("PrivateApi") DisplayCutout displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                            if (displayCutout != null) {
                                notchesCount = displayCutout.getBoundingRects().size();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                notchesCount = -1;
            }
            notchFound = notchesCount > 0;
            notchChecked = notchesCount != -1;
        } else if (manufacturer.equalsIgnoreCase("zte")) {
            boolean ret = false;
            try {
                ret = context.getPackageManager().hasSystemFeature("com.zte.hardware.display.camera_notch");
            } catch (Throwable e) {
            }
            notchFound = ret;
            notchChecked = true;
        } else if (manufacturer.equalsIgnoreCase("smartisan")) {
            boolean ret = false;
            if (api >= Build.VERSION_CODES.O) {
                try {
                    @SuppressLint("PrivateApi") Class displayUtils = Class.forName("smartisanos.api.DisplayUtilsSmt");
                    Method method = displayUtils.getMethod("isFeatureSupport", int.class);
                    ret = (boolean) method.invoke(null, 1);
                } catch (Throwable e) {
                }
            }
            notchFound = ret;
            notchChecked = true;
        } else {
            // Other brands are marked checked with notchFound left as it was.
            notchChecked = true;
        }

        return notchFound ? 1 : 0;
    }

    public static boolean isMiuiNotch() {
        boolean xiaomiNotch = false;
        try {
            @SuppressLint("PrivateApi") Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // Reads ro.miui.notch through the hidden SystemProperties class, default 0. Only 1
            // means a notch; reflection failures print the stack trace and return false.
            int result = (int) getInt.invoke(systemProperties, "ro.miui.notch", 0);
            if (result == 1) {
                xiaomiNotch = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xiaomiNotch;
    }

}
