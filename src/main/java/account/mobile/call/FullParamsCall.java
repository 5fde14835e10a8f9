/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying FullParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.FullParams;

public abstract class FullParamsCall extends MobileApiCallBase<MobileApiResponse<FullParams>, FullParams> {
}
