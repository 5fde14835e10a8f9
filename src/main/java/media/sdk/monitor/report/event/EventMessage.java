package media.sdk.monitor.report.event;

import org.json.JSONObject;

/**
 * A named monitor event with its JSON data; a reporter may fill the data in before posting.
 */
public class EventMessage {
    public final String name;
    public JSONObject data;

    public EventMessage(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }
}
