package app.util;

import android.widget.Toast;

import app.hybrid.monitor.util.CommonUtils;

/**
 * Small UI helpers of the IM message rows.
 */
public final class OutlineSupport {

    private OutlineSupport() {
    }

    /**
     * Shows the string resId as a short toast in the application context; contextName only names
     * where the caller took its context from.
     */
    public static void applyContextSetting(String contextName, int resId) {
        Toast.makeText(CommonUtils.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
