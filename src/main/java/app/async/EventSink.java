/*
 * Reports named events with JSON payloads, reports crashes, and exposes an enabled flag.
 */
package app.async;

public interface EventSink {
    boolean isEnabled();

    void reportEvent(String eventName, String payloadJson);

    void reportCrash(String errorType, String message);
}
