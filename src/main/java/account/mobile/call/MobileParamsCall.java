/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying MobileParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.MobileParams;

public abstract class MobileParamsCall extends MobileApiCallBase<MobileApiResponse<MobileParams>, MobileParams> {
}
