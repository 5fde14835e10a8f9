package loader.resource

import org.json.JSONObject

/**
 * Only eventName is set at construction; the other fields start as null.
 */
class EventRecord(var eventName: String) {
    var eventCategory: String? = null
    var metrics: JSONObject? = null
    var extras: JSONObject? = null

    /** The url the loaded resource is reported under. */
    var resourceUrl: String? = null

    /** The event's metrics under the name the loader service writes them. */
    var json: JSONObject?
        get() = metrics
        set(value) {
            metrics = value
        }
}
