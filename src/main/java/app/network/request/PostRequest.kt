package app.network.request

import android.text.TextUtils
import net.jalvovia.client.body.OutboundBody

/**
 * When body is null, execute posts postParams as the request parameters instead.
 */
class PostRequest(var body: OutboundBody? = null) : BaseRequest() {

    override fun isValid(): Boolean {
        return !TextUtils.isEmpty(this.url)
    }
}
