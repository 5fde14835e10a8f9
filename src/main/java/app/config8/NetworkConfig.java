/*
 * Groups mutable network settings (ages, sizes, ratios, interval arrays, backoff values and an
 * update cooldown) together with several maps. It also offers parseNetworkType, which reads one
 * integer field from a JSON string.
 */
package app.config8;

import android.util.Pair;

import app.config.entry.CacheEntry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConfig {

    /**
     * 600 seconds is ten minutes.
     */
    public int maxAgeSeconds    = 600;
    public int maxEntries       = 1000;
    public double sampleRatio   = 0.1;
    public int sampleSize       = 1000;
    public int[] retryIntervals          = {8,7,6,5,4,3,2};
    public ConcurrentHashMap<Integer,Pair> pairCache = new ConcurrentHashMap();
    public String cachedValue            = null;
    // Holds at most 20 entries, dropping the eldest inserted one
    public Map<String,CacheEntry> cache  = new LinkedHashMap<String,CacheEntry>() {
      @Override
      public boolean removeEldestEntry(Map.Entry<String,CacheEntry> eldest){
          // This is checked after each put. When the 21st entry goes in, size() is 21, so the
          // eldest entry is removed.
          return size() > 20;
      }
    };
    public double backoffBase            = 1.05;
    public double retryLimit             = 15.0;
    public long lastUpdateTime           = 0L;
    /**
     * 80000 ms is 80 seconds.
     */
    public long updateCooldownMs         = 80_000L;
    public int[] fixedIntervals          = {1,2,3,4,5,6,7,8};
    public Map<Integer,Long>  lastReportMap = new LinkedHashMap<>();
    public ConcurrentHashMap<Integer,JSONObject> eventMap = new ConcurrentHashMap();

    /**
     * Returns 0 for an empty string or for text that is not a JSON object. Otherwise it returns
     * the field's int, and optInt also gives 0 when the key is missing or not numeric.
     */
    public final int parseNetworkType(String ect) {
        // A null argument throws NullPointerException here.
        if (ect.length() == 0) {
            return 0;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(ect);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            return 0;
        }

        return json.optInt("net_effective_connection_type");
    }
}
