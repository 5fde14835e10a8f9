// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// what an account API call holds to stop its job: cancel it, or drop the job's hold on the call.
package com.bytedance.sdk.account.api.pool;

public interface IApiController {
    void cancel();

    void releaseRef();
}
