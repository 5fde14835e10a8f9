package lynx.model;

import java.util.HashMap;
import java.util.Map;

/** A custom event of a Lynx element: the element's sign, the event name and its detail params. */
public class DetailMessage {
    public final int sign;
    public final String name;
    /** The event's detail, sent to the template with it. */
    public final Map<String, Object> customParams = new HashMap<>();

    public DetailMessage(int sign, String name) {
        this.sign = sign;
        this.name = name;
    }
}
