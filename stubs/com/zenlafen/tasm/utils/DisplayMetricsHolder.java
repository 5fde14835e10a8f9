// Stand-in for the display metrics holder of the Lynx engine (com.zenlafen.tasm here; not served by
// any registry): the screen metrics Lynx converts units with. Until the engine sets them, they are
// the system resources' metrics.
package com.zenlafen.tasm.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {
    private static volatile DisplayMetrics screenDisplayMetrics;

    public static void setScreenDisplayMetrics(DisplayMetrics metrics) {
        screenDisplayMetrics = metrics;
    }

    public static DisplayMetrics getScreenDisplayMetrics() {
        DisplayMetrics metrics = screenDisplayMetrics;
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }
}
