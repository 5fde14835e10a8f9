/*
 * Receives the failed ids plus an optional throwable, and implementations may throw JSONException.
 */
package loader.resource.config

import org.json.JSONException

interface ResultCallback {
    @Throws(JSONException::class)
    fun onResult(errorIds: List<String>, throwable: Throwable?)
}
