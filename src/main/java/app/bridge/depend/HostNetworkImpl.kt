/*
 * Supplies network access for bridge calls: a RetrofitImpl bound to a base URL, and the host's
 * common request parameters as a new map.
 */
package app.bridge.depend

import app.network.params.CommonParamsUtil
import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend
import com.bytedance.ies.xbridge.base.runtime.depend.XIRetrofit
import com.sdk.host.CommonParamsConfig

class HostNetworkImpl : IHostNetworkDepend {

    override fun createRetrofit(baseUrl: String, isMainThread: Boolean): XIRetrofit {
        // Each call builds a new RetrofitImpl.
        return RetrofitImpl(baseUrl)
    }

    override fun getAPIParams(): MutableMap<String, Any> {
        val commonParams = mutableMapOf<String, Any>()
        // Because it starts empty, the map holds only what putCommonParams adds, with the user-id
        // flag set to true.
        CommonParamsUtil.putCommonParams(commonParams, true, CommonParamsConfig.LEVEL)
        return commonParams
    }
}
