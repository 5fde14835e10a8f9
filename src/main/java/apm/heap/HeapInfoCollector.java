/*
 * Collects heap figures for APM reporting and builds the JSON payloads required by the
 * MetricsMarker contract. One shared instance holds caller-supplied extras, which are copied into
 * every payload, and extra keys, which are joined to form the tag. collectHeapInfo samples native
 * and Java heap sizes in whole megabytes, keeps them in public fields and returns them as JSON.
 * toJsonWithReport adds configured memory and runtime details only when an upload is requested.
 * Both collections are concurrent, so other threads may change them while payloads are built.
 */
package apm.heap;

import android.os.Debug;
import android.text.TextUtils;

import app.apm.util.ConfigManager2;
import app.apm.util.ApmUtils;
import apm.registry.ServiceRegistry;
import apm.registry.metrics.MetricsMarker;
import apm.registry.lifecycle.LifecycleMonitor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内存信息收集器
 */
public class HeapInfoCollector implements MetricsMarker {

    public static volatile HeapInfoCollector instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static HeapInfoCollector getInstance() {
        if (instance == null) {
            synchronized (HeapInfoCollector.class) {
                if (instance == null) {
                    instance = new HeapInfoCollector();
                }
            }
        }

        return instance;
    }

    /**
     * Only read by getTags, where the keys are joined with "#".
     */
    public CopyOnWriteArraySet<String> extraKeys;

    public ConcurrentHashMap<String, String> extras;

    public HeapInfoCollector() {
        extraKeys = new CopyOnWriteArraySet<>();
        extras = new ConcurrentHashMap<>();
    }

    @Override
    public JSONObject getExtrasJson() {
        JSONObject json = new JSONObject();
        try {
            // If put throws partway, the JSON already holding the earlier entries is still
            // returned.
            Iterator<ConcurrentHashMap.Entry<String, String>> it = extras.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            //do nothing
        }
        return json;
    }

    @Override
    public JSONObject toJsonWithReport(boolean needUpload) {
        JSONObject json = new JSONObject();
        try {
            Iterator<ConcurrentHashMap.Entry<String, String>> it = extras.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                json.put(entry.getKey(), entry.getValue());
            }

            //附加APM关键性能信息
            if (needUpload) {
                ConfigManager2 configManager = ConfigManager2.Holder.INSTANCE;
                if (configManager.enabled) {
                    try {
                        // A failure here is swallowed on its own, so runtime info below is still
                        // appended.
                        configManager.addMemoryInfo(json);
                    } catch (JSONException e) {
                        //不追加异常
                    }
                }
                // Runs whenever needUpload is true, even when the config is disabled.
                ConfigManager2.Holder.INSTANCE.appendRuntimeInfo(json, false);
            }
        } catch (JSONException e) {
            //do nothing
        }
        return json;
    }

    public JSONObject collectHeapInfo() {
        try {
            JSONObject object = new JSONObject();

            // Integer division by 1048576 truncates to whole MB, e.g. 10,485,759 bytes gives 9.
            nativeHeapSize = Debug.getNativeHeapAllocatedSize() / 1048576L;

            Runtime runtime = Runtime.getRuntime();
            long longMax = runtime.maxMemory();//系统为java分配的内存

            long longFree = runtime.freeMemory();//系统目前尚未使用的内存
            long longTotal = runtime.totalMemory();//系统目前给java分配的内存

            javaHeapMax = longMax / 1048576L;//MB
            // Used Java heap is the heap currently reserved minus the part of it still free.
            long used = longTotal - longFree;//系统目前已使用内存
            javaHeapUsed = used / 1048576L;//MB

            // Flags a leak once usage passes 95% of the max heap, e.g. with a 256 MB max, anything
            // above 243.2 MB.
            javaHeapLeak = used > 0.95f * longMax;

            object.put("apm_native_heap_size", nativeHeapSize);
            object.put("apm_java_heap_leak", javaHeapLeak);
            object.put("apm_java_heap_used", javaHeapUsed);
            object.put("apm_java_heap_max", javaHeapMax);
            return object;
        } catch (Exception ignore) {
        }
        // Returns null on any failure; fields already assigned above keep their new values.
        return null;
    }

    @Override
    public String getTags() {
        // Falls back to the current activity name when no keys give a non-empty tag, and to "" if
        // no LifecycleMonitor is registered.
        String tags = ApmUtils.joinObjects(extraKeys.toArray(), "#");
        if (!TextUtils.isEmpty(tags)) {
            return tags;
        } else {
            LifecycleMonitor lifecycle = ServiceRegistry.getInstance(LifecycleMonitor.class);
            if (lifecycle != null) {
                return lifecycle.getActivityName();
            }
        }
        return "";
    }

    public long nativeHeapSize; //单位MB

    public boolean javaHeapLeak;

    public long javaHeapUsed; //单位MB

    public long javaHeapMax; //单位MB
}
