// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// an account job; the pool runs runInPool on a worker thread.
package com.bytedance.sdk.account.api.pool;

public interface IBaseAccountJob {
    void runInPool();
}
