/*
 * Builds bridge service interfaces by having NetworkInterceptors create the requested class for
 * the fixed baseUrl.
 */
package app.bridge.depend

import com.bytedance.ies.xbridge.base.runtime.depend.XIRetrofit
import net.syvolio.NetworkInterceptors

class RetrofitImpl(val baseUrl: String) : XIRetrofit {
    override fun <T> create(service: Class<T>): T {
        return NetworkInterceptors.getServiceFor(baseUrl, service)
    }
}
