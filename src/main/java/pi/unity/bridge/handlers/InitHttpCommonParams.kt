/*
 * Answers Unity's request for common HTTP parameters with code 200 and a JSON body holding
 * "headers" and an empty "queries".
 */
package pi.unity.bridge.handlers

import app.cache.CommonSpStore
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import org.json.JSONObject

class InitHttpCommonParams {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") param: String): BridgeResponse {
        val headers = JSONObject()
        val ret = JSONObject().apply { put("headers", headers) }
        // Only a non-empty stored value adds headers: "abc" gives
        // {"X-TT-ENV":"abc","X-USE-PPE":"1"}, otherwise headers stay {}.
        CommonSpStore.instance.getStringWithDefault(KEY_PREF_PPE_ENV, "").let {
            if (it.isNotEmpty()) {
                headers.put("X-TT-ENV", it)
                headers.put("X-USE-PPE", "1")
            }
        }
        ret.put("queries", JSONObject())
        return BridgeResponse(200, ret.toString())
    }

    companion object {
        private const val KEY_PREF_PPE_ENV = "X-TT-ENV"
    }
}
