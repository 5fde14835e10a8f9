// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback an account API call answers through, once, with its response.
package com.bytedance.sdk.account.api.call;

import account.api.job.ControlledApi;

// A call can be given the job that answers it (attachController), so the call can cancel it.
public abstract class AbsApiCall<T> extends ControlledApi {

    public abstract void onResponse(T response);
}
