// Stand-in for the host network dependency of the maker's XBridge runtime
// (com.bytedance.ies.xbridge, not served by any registry): what the host gives the bridge methods
// that send requests.
package com.bytedance.ies.xbridge.base.runtime.depend;

import java.util.Map;

public interface IHostNetworkDepend {
    /** A retrofit handle for baseUrl; addCommonParams asks for the host's common params on each request. */
    XIRetrofit createRetrofit(String baseUrl, boolean addCommonParams);

    /** The host's common request params. */
    Map<String, Object> getAPIParams();
}
