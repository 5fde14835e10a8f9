/*
 * A one-argument function object that fills a given JSONObject with a message id and its text.
 */
package app.party.room.payload

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class ContentIdMessageJson(
    private val msgId: Long,
    private val msg: String
) : Lambda<Unit>(1), (JSONObject) -> Unit {
    /**
     * JSONObject.put replaces any existing value under content_id or content.
     */
    override fun invoke(json: JSONObject) {
        json.put("content_id", msgId)
        json.put("content", msg)
    }
}
