/*
 * Parses text settings. It handles a UTC "yyyy-MM-dd HH:mm:ss" time into epoch milliseconds, a
 * "start~end" range of two such times, and a list of key/value pairs split by two caller-given
 * separators. Results are added to a caller-supplied list, and the boolean return says whether
 * valid data was found.
 */
package app.net.boe;

import android.text.TextUtils;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ParamUtils {

    /**
     * Returns 0 when parsing fails, and parseTimeRange treats 0 as invalid. A new formatter is
     * built on every call.
     */
    public static long parseDate(String text) {
        long date = 0;
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date value = dataFormat.parse(text);
            if (value != null) {
                date = value.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean parseTimeRange(String text, List<Long> result) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (!text.contains("~")) {
            return false;
        }
        // Input such as "a~b~c" splits into three parts and is rejected.
        String[] splitArray = text.split("~");
        if (splitArray.length != 2) {
            return false;
        }
        if (TextUtils.isEmpty(splitArray[0]) || TextUtils.isEmpty(splitArray[1])) {
            return false;
        }
        long start = parseDate(splitArray[0]);
        long end = parseDate(splitArray[1]);
        // Both times must be after the epoch and start must be strictly before end. Rejected input
        // adds nothing to result.
        if (start <= 0 || end <= 0 || start >= end) {
            return false;
        }
        result.add(start);
        result.add(end);
        return true;
    }

    public static boolean parseKeyValuePairs(String text, String spliter1, String spliter2, List<Pair<String, String>> result) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(spliter1) || TextUtils.isEmpty(spliter2)) {
            return false;
        }
        // Both separators are regular expressions for String.split, so "." or "|" must be escaped
        // by the caller.
        String[] splitArray = text.split(spliter1);
        if (splitArray == null) {
            return false;
        }
        for (int i = 0; i < splitArray.length; i++) {
            String value = splitArray[i];
            if (!TextUtils.isEmpty(value)) {
                // With ";" and "=", the text "a=1; b = 2;c" yields ("a","1") and ("b","2"). "c"
                // has no value part and is dropped, and "a=1=2" would give three parts and be
                // skipped.
                String[] keyValueArray = value.trim().split(spliter2);
                if (keyValueArray != null && keyValueArray.length == 2) {
                    String key = keyValueArray[0];
                    String keyValue = keyValueArray[1];
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(keyValue)) {
                        continue;
                    } else {
                        Pair<String, String> headerPair = new Pair<>(key.trim(), keyValue.trim());
                        result.add(headerPair);
                    }
                }
            }
        }
        // This also returns true when result already held entries before the call.
        return result.size() != 0;
    }
}
