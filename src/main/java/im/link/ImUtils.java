/*
 * Static helpers for the link layer. They check whether a comma-separated uid list targets the
 * current user, classify command codes, parse strings into numbers or booleans with fallbacks,
 * join lists and label reason codes. The parse helpers return the default for null or empty input;
 * on any parse exception they log it and then return the default. The current user and the config
 * array come from the ImContext singleton at call time, so that singleton must be set up before
 * those helpers run.
 */
package im.link;

import android.text.TextUtils;

import com.bytedance.im.core.proto.IMCMD;

import im.session.base.ImContext;

import java.util.List;

public class ImUtils {
    public static final String TAG = "c";

    /**
     * Example: with current uid 42, both "7,42" and "7,0" return true, because uid 0 also counts
     * as a match. Entries are compared exactly, so " 42" with a leading space does not match.
     */
    public static boolean containsCurrentUser(String uids){
        if(TextUtils.isEmpty(uids)){
            return false;
        }

        String currentUid = String.valueOf(ImContext.getInstance().session.getCurrentUserId());

        String[] uidStrings = uids.split(",");
        for(String uid : uidStrings){
            if(uid == null) {
                continue;
            }
            String allMemberUid = String.valueOf(0);
            if(uid.equals(currentUid) || uid.equals(allMemberUid)){
                return true;
            }
        }

        return false;
    }

    /**
     * The null check is needed because comparing the Integer with an int unboxes it, and unboxing
     * null would throw.
     */
    public static boolean isReportOrBroadcast (Integer cmd) {
        if (cmd == null) {
            return false;
        }

        return cmd == IMCMD.REPORT_CLIENT_METRICS.getValue() || cmd == IMCMD.BROADCAST_RECV_MESSAGE.getValue();
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", TAG, e);
        }
        return defaultValue;
    }

    public static float parseFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", TAG, e);
        }
        return defaultValue;
    }

    public static int[] getConfigIntArray() {
        return ImContext.getInstance().getConfig().configIntArray;
    }

    /**
     * 此方法不会调用异常
     */
    public static long parseLong(String value) {
        return parseLongWithDefault(value, 0);
    }

    /**
     * 此方法不会调用异常
     */
    public static int parseInt(String value, int defaultValue) {
        // Example: "12" gives 12, while "1.5" or "abc" throws inside, is logged, and yields
        // defaultValue.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", TAG, e);
        }
        return defaultValue;
    }

    public static long parseLongWithDefault(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", TAG, e);
        }
        return defaultValue;
    }


    /**
     * Each element is appended through string conversion (a null element becomes "null"), with
     * split only between elements. Example: [1, 2, 3] with "," gives "1,2,3"; a null or empty list
     * gives "".
     */
    public static String joinList(List objects, String split) {
        if (objects == null || objects.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.size(); i++) {
            sb.append(objects.get(i));
            if (i < objects.size() - 1) {
                sb.append(split);
            }
        }
        return sb.toString();
    }

    public static int listSize(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Codes not listed, such as 1, 5 or 7, all map to "other".
     */
    public static String describeReason(int reason) {
        switch (reason) {
            case 0:
                return "init";
            case 2:
                return "cursor";
            case 3:
                return "net";
            case 4:
                return "manual";
            case 6:
                return "token";
            case 9:
                return "migrate";
            default:
                return "other";
        }
    }
}
