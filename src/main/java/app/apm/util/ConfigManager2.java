package app.apm.util;

import apm.core.info.AppInfo2;
import apm.heap.HeapInfoCollector;

import com.bytedance.apm.core.ActivityLifeObserver;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the APM's key performance info to a report: the heap sizes (only while enabled, the
 * callers check) and the runtime info of the process.
 */
public class ConfigManager2 {

    /**
     * Whether the heap info goes into reports; off until the APM setup switches it on.
     */
    public volatile boolean enabled;

    public static class Holder {
        public static final ConfigManager2 INSTANCE = new ConfigManager2();
    }

    /**
     * Puts the current heap info (apm_native_heap_size, apm_java_heap_leak, apm_java_heap_used,
     * apm_java_heap_max) into json; nothing when it can't be read.
     */
    public void addMemoryInfo(JSONObject json) throws JSONException {
        JSONObject heap = HeapInfoCollector.getInstance().collectHeapInfo();
        if (heap == null) {
            return;
        }
        Iterator<String> keys = heap.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            json.put(key, heap.get(key));
        }
    }

    /**
     * Puts the runtime info of the process (process_name, is_main_process, is_front) into json;
     * withMemory also adds the heap info. A failing value is left out, the rest still goes in.
     */
    public void appendRuntimeInfo(JSONObject json, boolean withMemory) {
        if (json == null) {
            return;
        }
        try {
            json.put("process_name", AppInfo2.getProcessName());
            json.put("is_main_process", AppInfo2.isMainProcess());
        } catch (Throwable ignored) {
        }
        try {
            json.put("is_front", ActivityLifeObserver.getInstance().isForeground());
        } catch (Throwable ignored) {
        }
        if (withMemory) {
            try {
                addMemoryInfo(json);
            } catch (Throwable ignored) {
            }
        }
    }
}
