/*
 * Parses settings strings into JSONObject; null input or malformed JSON yields null, and the
 * JSONException stack trace is printed.
 */
package app.monitor.adapter.json

import app.settings.impl.StringConverter
import org.json.JSONException
import org.json.JSONObject

class JsonConverter : StringConverter<JSONObject> {
    override fun convert(value: JSONObject): String? {
        return null
    }

    override fun parseJson(json: String?): JSONObject? {
        try {
            return if (json != null) JSONObject(json) else null
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

}
