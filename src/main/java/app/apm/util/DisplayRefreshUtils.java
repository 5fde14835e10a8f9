/*
 * Computes display refresh figures once, in a static initializer that runs on first use of the
 * class, and exposes them as static fields: the current rate, the highest supported rate, whether
 * the two match, and the frame interval in milliseconds. Raw rates go through normalizeRefreshRate
 * before they are compared. If ApmConfig is not started, the API level is below M, or there is no
 * context, all four fields take 60 Hz values instead.
 */
package app.apm.util;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.apm.core.ActivityLifeObserver;

import j.g.monitor.ApmConfig;

public class DisplayRefreshUtils {
    public static int refreshRate;
    public static int maxRefreshRate;
    public static float frameIntervalMs;

    public static boolean isMaxRefreshRate;


    static {
        Context context = ApmConfig.appContext;
        // Display.getSupportedModes needs API 23 (M), hence the version check.
        if (ApmConfig.started && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            float currentRefreshRate = display.getRefreshRate();
            float maxRate = 0;
            Display.Mode[] modes = display.getSupportedModes();
            for (Display.Mode mode : modes) {
                float r = mode.getRefreshRate();
                if (r > maxRate) {
                    maxRate = r;
                }
            }
            refreshRate = normalizeRefreshRate(currentRefreshRate);
            maxRefreshRate = normalizeRefreshRate(maxRate);
            // The rates are compared after snapping, so a current 59.94 and a maximum 60.0 both
            // become 60 and match.
            isMaxRefreshRate = refreshRate == maxRefreshRate;
            // For example, 90 Hz gives 1000/90, about 11.11 ms per frame.
            frameIntervalMs = 1000.0f / refreshRate;
            ActivityLifeObserver.getInstance().register(new RefreshRateListener());
        } else {
            refreshRate = 60;
            maxRefreshRate = 60;
            isMaxRefreshRate = true;
            frameIntervalMs = 1000.0f / 60;
        }

    }


    // Snaps a rate near 60, 90 or 120 Hz to that value.
    public static int normalizeRefreshRate(float rate) {
        // Each window is strictly under 5.1 Hz on either side: 55 maps to 60 (distance 5), but
        // 54.8 (distance 5.2) misses and falls through.
        if (Math.abs(rate - 60) < 5.1f) {
            return 60;
        }
        if (Math.abs(rate - 90) < 5.1f) {
            return 90;
        }
        if (Math.abs(rate - 120) < 5.1f) {
            return 120;
        }
        // Any other rate is truncated, not rounded, so 144.9 becomes 144.
        return (int) rate;
    }
}
