package sdk.tracker.applog.filter;

import app.report.Reporter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps only the listed events (or events carrying a listed param) and drops the rest.
 */
public class EventWhitelist extends AbTestProvider {
    public EventWhitelist(HashSet<String> globalEvents, HashMap<String, HashSet<String>> eventParams) {
        super(globalEvents, eventParams);
    }

    @Override
    public boolean filter(String id, Reporter.EventType eventType, String eventName, String data) {
        return !isListed(eventName, data);
    }
}
