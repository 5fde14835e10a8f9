/*
 * Builds a JSONObject whose keys are k2 string constants and whose values come from k2 lookups
 * over the map returned by k2.OooO0Oo, plus two entries built from ms.bd.c.k_2.a. It returns the
 * object as trimmed text.
 */
package privacy.provider;

import android.text.TextUtils;

import java.util.HashMap;

import app.env.probe.k2;

import org.json.JSONObject;

public final class DeviceInfoJsonProvider extends ms.bd.c.b.a {

    @Override
    public Object OooO0O0(int what, long key, String defaultValue, Object manager) throws Throwable {
        String value = k2.OooO00o;
        JSONObject jo = new JSONObject();
        // If any step throws, no further entries are added, but the entries already put are kept
        // and still serialized.
        try {
            HashMap<String, String> pairs = k2.OooO0Oo();
            String time = k2.OooO00o();
            jo.put(k2.OooO, time);
            String imei = k2.OooO0OO(pairs, k2.OooO00o);
            jo.put(k2.OooO0Oo, imei);
            String imsi = k2.OooO0OO(pairs, k2.OooO0O0);
            jo.put(k2.OooO0o0, imsi);
            jo.put(k2.OooO0oO,
                    k2.OooO0O0((String) ms.bd.c.k_2.a(16777217, 0, 0L, "",
                            new byte[]{})));
            jo.put(k2.OooO0oo,
                    k2.OooO0O0((String) ms.bd.c.k_2.a(16777217, 0, 0L, "",
                            new byte[]{})));
            String iccid = k2.OooO0OO(pairs, k2.OooO0OO);
            jo.put(k2.OooO0o, iccid);
        } catch (Throwable ignore) {
        }
        value = jo.toString();
        // Empty serialized text is replaced by the ms.bd.c.k_2.a value; any other text has its
        // surrounding whitespace trimmed.
        if (TextUtils.isEmpty(value)) {
            value = (String) ms.bd.c.k_2.a(16777217, 0, 0L, "", new byte[]{});
        } else {
            value = value.trim();
        }
        return value;
    }
}
