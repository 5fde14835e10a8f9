// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the pool that schedules account jobs and answers each with its controller.
package com.bytedance.sdk.account.api.pool;

public interface IApiThreadPool {
    IJobController start(IBaseAccountJob job);
}
