/*
 * A one-argument function object that writes the introduction text under content in a supplied
 * JSONObject.
 */
package app.party.room.payload

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class IntroductionJson(private val introduction: String) : Lambda<Unit>(1), (JSONObject) -> Unit {
    override fun invoke(json: JSONObject) {
        json.put("content", introduction)
    }
}
