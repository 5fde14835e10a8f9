/*
 * Holds the two static maps that CrashAttachCallback reads on each crash; keys of matchUserData
 * are searched for as substrings of the crash log.
 */
package app.crash.userdata;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class CrashUserDataHolder {
    /**
     * 固定上报的字段，在任何情况会直接上报
     */
    public static final Map<String, String> commonUserData = new HashMap<>();
    /**
     * 根据字符串关键字匹配的字段，当log包含此关键字直接上报
     */
    public static final Map<String, Map<String, String>> matchUserData = new HashMap<>();

    static {
        new LinkedHashSet<>();
    }
}
