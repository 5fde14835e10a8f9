/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying SingleParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.SingleParams;

public abstract class SingleParamsCall extends MobileApiCallBase<MobileApiResponse<SingleParams>, SingleParams> {
}
