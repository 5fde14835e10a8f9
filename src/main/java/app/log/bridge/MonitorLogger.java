/*
 * Writes info, debug and error messages to ALog through ALogBridge after prefixing the tag with
 * the monitor SDK name. Messages longer than 3000 characters are cut into consecutive
 * 3000-character pieces, each sent as its own call with the same tag. Debug output is dropped
 * unless the static enabled flag is set, while info and error are sent regardless of it.
 */
package app.log.bridge;

import android.text.TextUtils;

import app.util.CommonUtils;

public class MonitorLogger {

    /**
     * Gates only debug and defaults to false.
     */
    public static boolean enabled;

    /**
     * name must not be null, since its length is read before any log call.
     */
    public static void info(String tag, String name) {
        tag = buildTag(tag);
        // long messages are sent in chunks of 3000 characters
        while (name.length() > 3000) {
            // For a 7000-character message the pieces are 3000, 3000 and then 1000 characters; a
            // message of exactly 3000 goes out as one call.
            String str = name.substring(0, 3000);
            ALogBridge.invokeLog(ALogBridge.getLogMethod("i"), tag, str);
            name = name.substring(3000);
        }
        ALogBridge.invokeLog(ALogBridge.getLogMethod("i"), tag, name);
    }

    public static void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        tag = buildTag(tag);
        while (msg.length() > 3000) {
            String str = msg.substring(0, 3000);
            ALogBridge.invokeLog(ALogBridge.getLogMethod("d"), tag, str);
            msg = msg.substring(3000);
        }
        ALogBridge.invokeLog(ALogBridge.getLogMethod("d"), tag, msg);
    }

    /**
     * An empty or null tag becomes the bare prefix, a tag already starting with it is kept, and
     * any other tag such as "Net" becomes "HBMonitorSDK_V2_Net".
     */
    public static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "HBMonitorSDK_V2";
        }
        if (!tag.startsWith("HBMonitorSDK_V2")) {
            return CommonUtils.concatStrings("HBMonitorSDK_V2_", tag);
        }
        return tag;
    }

    public static void error(String tag, String desc) {
        tag = buildTag(tag);
        while (desc.length() > 3000) {
            String str = desc.substring(0, 3000);
            ALogBridge.invokeLog(ALogBridge.getLogMethod("e"), tag, str);
            desc = desc.substring(3000);
        }
        ALogBridge.invokeLog(ALogBridge.getLogMethod("e"), tag, desc);
    }
}
