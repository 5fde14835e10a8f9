/*
 * Built from a name, category, label, optional JSON and a flag, and it declares no members.
 */
package loader.resource

import org.json.JSONObject

class LogEvent(
    name: String,
    category: String,
    label: String,
    metrics: JSONObject?,
    extras: JSONObject?,
    enabled: Boolean?,
) {
}
