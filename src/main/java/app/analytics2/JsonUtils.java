/*
 * Helpers for JSON and SQLite handling; the merge and transaction helpers log failures through
 * Logger2 at debug level instead of throwing them.
 */
package app.analytics2;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String cachedValue;

    /**
     * 判断给定的字符串是否不全为'0'
     * @return 字符串为null、""、"unknown"、"Null"或全为'0'时返回false；否则返回true
     */
    public static boolean isNotAllZeros(String str){
        if (TextUtils.isEmpty(str) || "unknown".equalsIgnoreCase(str) || "Null".equalsIgnoreCase(str)) {
            return false;
        }
        // Example: "000" keeps isAllZeros true and returns false; "0a0" stops at index 1 and
        // returns true.
        boolean isAllZeros = true;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '0') {
                isAllZeros = false;
                break;
            }
        }
        return isAllZeros == false;
    }

    /**
     * Mutates and returns target, and keys from source overwrite equal keys. On
     * JSONException, keys already copied stay.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        try {
            Iterator<String> it = source.keys();
            while (it.hasNext()) {
                String next = it.next();
                target.put(next, source.opt(next));
            }
        } catch (JSONException e) {
            Logger2.debug("U SHALL NOT PASS!", e);
        }
        return target;
    }

    public static void endTransactionSafely(SQLiteDatabase db) {
        // A null database is ignored, and anything endTransaction throws, such as when no
        // transaction is open, is logged rather than propagated.
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Throwable e) {
                Logger2.debug("U SHALL NOT PASS!", e);
            }
        }
    }

    public static boolean jsonEquals(JSONObject o0, JSONObject o1) {
        // With both present, equality is by toString output, so equal content serialized in a
        // different key order compares unequal.
        if (o0 != null && o1 != null) {
            return o0.toString().equals(o1.toString());
        }
        // Reached only when at least one is null: true when both are null, false when exactly one
        // is.
        return o0 == o1 || (o0 != null && o0.equals(o1));
    }

}
