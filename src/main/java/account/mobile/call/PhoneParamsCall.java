/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying PhoneParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.PhoneParams;

public abstract class PhoneParamsCall extends MobileApiCallBase<MobileApiResponse<PhoneParams>, PhoneParams> {
}
