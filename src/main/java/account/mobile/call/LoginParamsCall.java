/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying LoginParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.LoginParams;

public abstract class LoginParamsCall extends MobileApiCallBase<MobileApiResponse<LoginParams>, LoginParams> {
}
