// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the handle of a job handed to the pool, by which it is cancelled.
package com.bytedance.sdk.account.api.pool;

public interface IJobController {
    void cancel();
}
