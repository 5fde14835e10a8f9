package app.network.request

import android.text.TextUtils
import j.g.r0.e0.h_2

/**
 * When body is null, execute posts postParams as the request parameters instead.
 */
class PostRequest(var body: h_2? = null) : BaseRequest() {

    override fun isValid(): Boolean {
        return !TextUtils.isEmpty(this.url)
    }
}
