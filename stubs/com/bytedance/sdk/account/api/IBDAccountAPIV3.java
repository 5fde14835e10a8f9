// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the account API handle the login code holds.
package com.bytedance.sdk.account.api;

public interface IBDAccountAPIV3 {
}
