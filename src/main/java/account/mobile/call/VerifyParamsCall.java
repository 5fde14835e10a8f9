/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying VerifyParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.VerifyParams;

public abstract class VerifyParamsCall extends MobileApiCallBase<MobileApiResponse<VerifyParams>, VerifyParams> {
}
