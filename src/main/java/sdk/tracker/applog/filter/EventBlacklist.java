package sdk.tracker.applog.filter;

import app.report.Reporter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Drops the listed events, and events that carry a listed param.
 */
public class EventBlacklist extends AbTestProvider {
    public EventBlacklist(HashSet<String> globalEvents, HashMap<String, HashSet<String>> eventParams) {
        super(globalEvents, eventParams);
    }

    @Override
    public boolean filter(String id, Reporter.EventType eventType, String eventName, String data) {
        return isListed(eventName, data);
    }
}
