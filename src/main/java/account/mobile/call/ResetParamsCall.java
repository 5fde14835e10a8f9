/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying ResetParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.ResetParams;

public abstract class ResetParamsCall extends MobileApiCallBase<MobileApiResponse<ResetParams>, ResetParams> {
}
