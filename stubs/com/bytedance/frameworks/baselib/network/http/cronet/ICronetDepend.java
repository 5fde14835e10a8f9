// Stand-in for the maker's network library (com.bytedance.frameworks.baselib.network.http.cronet,
// not served by any registry): what the host hands the Cronet glue, here its debug logger.
package com.bytedance.frameworks.baselib.network.http.cronet;

public interface ICronetDepend {
    void loggerD(String tag, String msg);
}
