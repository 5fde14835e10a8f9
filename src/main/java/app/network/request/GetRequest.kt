/*
 * Request sent as a GET with params; valid whenever url is non-empty.
 */
package app.network.request

import android.text.TextUtils

class GetRequest : BaseRequest() {

    override fun isValid(): Boolean {
        return !TextUtils.isEmpty(this.url)
    }


}
