/*
 * Returns JSON array text with at most ten Wi-Fi entries. It invokes a WifiManager method whose
 * name comes from OooOOO, sorts the ScanResult list it returns using a p1 comparator, and records
 * the SSID and BSSID of the first ten entries after passing each through q2.OooO00o.
 */
package privacy.provider;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import app.env.probe.p1;
import app.env.probe.q2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiScanResultsProvider extends ms.bd.c.b.a {

    @Override
    public Object OooO0O0(int what, long key, String defaultValue, Object manager) throws Throwable {
        Context context = ms.bd.c.a.OooO0O0.OooO00o;
        JSONArray wifis = new JSONArray();
        // With no context, or later with a null or empty result list, the empty array's text is
        // returned.
        if (context == null) {
            return wifis.toString();
        }
        String value = null;
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            Method getWifiList = wm.getClass().getDeclaredMethod(
                    new String(l.b0.r.b.p0.m.k1.c.OooOOO("")));
            List<ScanResult> results = null != getWifiList ? (List<ScanResult>)
                    getWifiList.invoke(wm) : null;
            if (results == null || results.size() <= 0) {
                return wifis.toString();
            }

            p1 comparator = new p1();
            // Collections.sort reorders the returned list in place before the first ten entries
            // are taken.
            Collections.sort(results, comparator);
            int index = 0;
            // For example, 25 results give 10 entries, while 3 results give 3.
            while (index < results.size() && index < 10) {
                JSONObject j = new JSONObject();
                // A JSONException drops only the entry being built, and the loop moves on.
                try {
                    j.put("ss",
                            q2.OooO00o(results.get(index).SSID));
                    j.put("",
                            q2.OooO00o(results.get(index).BSSID));
                    wifis.put(j);
                } catch (JSONException ignored) {
                }
                index++;
            }
            value = wifis.toString();
        } catch (Throwable ignored) {
        }
        // Any other failure leaves value null, and "[]" is returned.
        if (null == value) {
            value = "[]";
        } else {
            value = value.trim();
        }
        return value;
    }
}
