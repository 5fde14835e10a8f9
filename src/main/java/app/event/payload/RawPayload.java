/*
 * Event payload built from a JSON header; the constructor keeps nothing from it.
 */
package app.event.payload;

import org.json.JSONObject;

public class RawPayload {
    public RawPayload(JSONObject header) {

    }
}
