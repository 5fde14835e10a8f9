package analytics.sdk.core.filter;

import app.report.Reporter;

/**
 * Decides per event whether it is sampled out (dropped before upload).
 */
public interface SamplingFilter {

    /**
     * True when the event eventName of type eventType, with its data as JSON text, is dropped for
     * the user or device id.
     */
    boolean filter(String id, Reporter.EventType eventType, String eventName, String data);
}
