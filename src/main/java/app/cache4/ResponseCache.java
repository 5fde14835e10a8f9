/*
 * Holds the state for a JSON response cache: a key list, per-URL hit counts, JSON maps keyed by
 * string, a maximum age and a sample threshold. The constructor only stores the config source.
 */
package app.cache4;

import android.util.ArrayMap;

import sdk.live.strategy.core.Connector;
import sdk.live.strategy.core.ConfigSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResponseCache {
    public List<String> keyList = new ArrayList<>();
    public ConfigSource cs = null;

    /**
     * This is an inner, non-static class, so creating one needs an enclosing ResponseCache
     * instance.
     */
    public class CachedValue{ public JSONObject obj; public long ts; public CachedValue(JSONObject o,long t){obj=o;ts=t;} }
    public Map<String,Integer> urlHits = new ArrayMap<>();
    public Connector connector;
    public Map<String, JSONObject> map = new ArrayMap<>();
    public Map<String,CachedValue> valueMap;
    /**
     * 5 * 60 * 1000 is 300000 ms, or five minutes.
     */
    public long maxAge = 5 * 60 * 1000L;
    public int sampleThreshold = 50;

    public ResponseCache(ConfigSource src) {
        // A null source leaves cs at its initial null.
        cs = src == null ? cs : src;
    }
}
