/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying SendCodeParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.SendCodeParams;

public abstract class SendCodeParamsCall extends MobileApiCallBase<MobileApiResponse<SendCodeParams>, SendCodeParams> {
}
