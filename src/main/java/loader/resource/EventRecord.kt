package loader.resource

import org.json.JSONObject

/**
 * Only eventName is set at construction; the other fields start as null.
 */
class EventRecord(var eventName: String) {
    var eventCategory: String? = null
    var metrics: JSONObject? = null
    var extras: JSONObject? = null
}
