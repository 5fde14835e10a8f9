/*
 * Logging helpers that prefix tags with hybrid_multi_monitor. trace writes a debug line whatever
 * the flag, while logIfEnabled returns at once unless the static enabled flag is set.
 */
package app.hybrid.monitor.log;

import android.text.TextUtils;

import app.util.CommonUtils;

public class MonitorLogger {

    public static boolean enabled = false;

    public static String normalizeTag(String tag) {
        // A null or empty tag becomes the bare prefix. A tag already starting with
        // hybrid_multi_monitor_ is kept. Otherwise the prefix is added, so blank becomes
        // hybrid_multi_monitor_blank.
        if(TextUtils.isEmpty(tag)) {
            tag = "hybrid_multi_monitor";
        } else if (!tag.startsWith("hybrid_multi_monitor_")) {
            tag = CommonUtils.concatStrings("hybrid_multi_monitor_", tag);
        }
        return tag;
    }

    public static void logIfEnabled(String tag, String msg) {
        if(!enabled) return;
        tag = normalizeTag(tag);


    }

    /**
     * Marks that the tagged step ran; only the tag is written.
     */
    public static void trace(String tag) {
        android.util.Log.d("hybrid_multi_monitor", normalizeTag(tag));
    }

}
