/*
 * Declares event gating by name, event reporting with JSON payloads, task posting and a sample
 * rate.
 */
package storage.monitor.api;

import org.json.JSONObject;

public interface MonitorCallback {
    boolean isAllowed(String eventName);

    void monitorEvent(String eventName, JSONObject response, JSONObject jsonObject, JSONObject jsonObject2);

    void postTask(Runnable runnable);

    int getSampleRate();
}
