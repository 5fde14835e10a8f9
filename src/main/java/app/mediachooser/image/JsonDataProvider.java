/*
 * Contract for objects that can describe themselves as a JSONObject.
 */
package app.mediachooser.image;

import org.json.JSONObject;

public interface JsonDataProvider {
    public JSONObject toJson();
}
