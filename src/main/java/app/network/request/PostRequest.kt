package app.network.request

import android.text.TextUtils
import app.callback.Callback2
import app.download.progress.ResponseParser
import net.jalvovia.client.ApiResponse
import net.jalvovia.client.body.OutboundBody
import org.json.JSONObject

/**
 * When body is null, execute posts postParams as the request parameters instead.
 */
class PostRequest(var body: OutboundBody? = null) : BaseRequest() {

    /**
     * False sends the request as a GET (url, params and headers only).
     */
    var isPost: Boolean = true

    /**
     * True adds the app's common parameters to postParams before sending.
     */
    var addCommonParams: Boolean = false

    override fun isValid(): Boolean {
        return !TextUtils.isEmpty(this.url)
    }

    /**
     * Sends the request and hands the response body, parsed as a JSONObject, to callback.
     */
    fun postJSONObject(callback: Callback2<Any>) {
        setConverter(object : ResponseParser<Any> {
            override fun parse(response: ApiResponse<String>): Any {
                return JSONObject(response.body as String)
            }
        })
        execute(callback)
    }
}
