// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback an account API call answers through, once, with its response.
package com.bytedance.sdk.account.api.call;

public abstract class AbsApiCall<T> {

    public abstract void onResponse(T response);
}
