/*
 * Builds bridge event names by joining a category prefix ("app.", "device.", "media." or "view.")
 * to the given name through CommonUtils.concatStrings.
 */
package com.ss.android.bridge.api.util;

import app.util.CommonUtils;

public class BridgeEventUtils {

    public static String appEventWithPrefix(String str) {
        return CommonUtils.concatStrings("app.", str);
    }

    public static String deviceEventWithPrefix(String str) {
        return CommonUtils.concatStrings("device.", str);
    }

    public static String mediaEventWithPrefix(String str) {
        return CommonUtils.concatStrings("media.", str);
    }

    public static String viewEventWithPrefix(String str) {
        return CommonUtils.concatStrings("view.", str);
    }
}
