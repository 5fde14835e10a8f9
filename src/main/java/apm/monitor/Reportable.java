/*
 * Item accepted for reporting: a JSON payload, a validity check and a tag.
 */
package apm.monitor;

import org.json.JSONObject;

public interface Reportable {
    JSONObject toJson();

    boolean isValid();

    String getTag();
}
