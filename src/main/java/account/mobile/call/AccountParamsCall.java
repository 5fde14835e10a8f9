/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying AccountParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.AccountParams;

public abstract class AccountParamsCall extends MobileApiCallBase<MobileApiResponse<AccountParams>, AccountParams> {
}
