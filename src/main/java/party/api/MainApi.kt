package party.api

import android.content.Context
import org.json.JSONObject

/**
 * The main module's Api: what other modules ask of it.
 */
interface MainApi {
    /**
     * Sends a friend request to uid. enterFrom names the page it came from, extra is the request's
     * JSON data as a string, and eventParams (may be null) go with the report.
     */
    fun applyFriend(
        context: Context,
        uid: Long,
        enterFrom: String,
        extra: String,
        sourceType: Int,
        sceneType: Int,
        eventParams: JSONObject?
    )
}
