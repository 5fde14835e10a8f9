/*
 * Thread-safe map from integer keys to long values that records one value per key and can print
 * them.
 */
package app.im.model;

import app.hybrid.monitor.util.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceStruct {
    public final Map<Integer, Long> innerStorage;

    public TraceStruct(int capacity) {
        // The capacity only sets the initial size; the map still grows past it.
        this.innerStorage = new ConcurrentHashMap<>(capacity);
    }

    /**
     * Recording a key that is already present replaces its earlier value.
     */
    public void record(int key, long value) {
        this.innerStorage.put(Integer.valueOf(key), Long.valueOf(value));
    }

    @Override
    public String toString() {
        return CommonUtils.newBuilderWithText("TraceStruct{innerStorage=").append(this.innerStorage).append('}').toString();
    }
}
