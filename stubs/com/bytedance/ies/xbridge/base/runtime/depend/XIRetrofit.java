// Stand-in for the retrofit handle of the maker's XBridge runtime (com.bytedance.ies.xbridge, not
// served by any registry): makes the service implementations of one base url.
package com.bytedance.ies.xbridge.base.runtime.depend;

public interface XIRetrofit {
    /** An implementation of the service interface that sends its requests to the base url. */
    <T> T create(Class<T> service);
}
