// Stand-in for the template data object of the Lynx engine (com.zenlafen.tasm here; not served by
// any registry): the key-value data a card template is rendered with. Its callers build it empty,
// from a map or from a JSON string, and put entries into it (OooO); this keeps them in an ordered
// map, so what a caller puts is really held.
package com.zenlafen.tasm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateData {
    private final Map<String, Object> data = new LinkedHashMap<>();

    /** A flag the app sets on the data before it loads a template with it; nothing here reads it. */
    public boolean OooO0o0;

    protected TemplateData() {
    }

    /** New data with no entries. */
    public static TemplateData empty() {
        return new TemplateData();
    }

    /** Same as {@link #empty()}, under the name some callers use. */
    public static TemplateData OooO0OO() {
        return empty();
    }

    /** New data holding a copy of the entries of {@code map} (none for null). */
    public static TemplateData fromMap(Map<String, ?> map) {
        TemplateData templateData = new TemplateData();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                templateData.OooO(entry.getKey(), entry.getValue());
            }
        }
        return templateData;
    }

    /**
     * New data holding the top-level entries of the JSON object in {@code json}. Null, empty or
     * text that is not a JSON object gives empty data.
     */
    public static TemplateData fromString(String json) {
        TemplateData templateData = new TemplateData();
        if (json == null || json.isEmpty()) {
            return templateData;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                templateData.OooO(key, value == JSONObject.NULL ? null : value);
            }
        } catch (JSONException e) {
            // not a JSON object: stays empty
        }
        return templateData;
    }

    /** Same as {@link #fromString(String)}, under the name some callers use. */
    public static TemplateData OooO0oO(String json) {
        return fromString(json);
    }

    /** Puts {@code value} under {@code key}, replacing an earlier value of that key. */
    public void OooO(String key, Object value) {
        if (key != null) {
            data.put(key, value);
        }
    }

    /** Puts every entry of {@code map} (none for null), replacing earlier values of its keys. */
    public void OooOO0(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                OooO(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Puts every entry of {@code other} (none for null). */
    public void OooOO0(TemplateData other) {
        if (other != null) {
            OooOO0(other.data);
        }
    }

    /** The value under {@code key}, or null. */
    public Object get(String key) {
        return data.get(key);
    }

    /** Same as {@link #OooO(String, Object)}, under the name some callers use. */
    public void put(String key, Object value) {
        OooO(key, value);
    }
}
