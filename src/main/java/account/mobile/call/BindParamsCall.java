/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying BindParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.BindParams;

public abstract class BindParamsCall extends MobileApiCallBase<MobileApiResponse<BindParams>, BindParams> {
}
