/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying CodeParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.CodeParams;

public abstract class CodeParamsCall extends MobileApiCallBase<MobileApiResponse<CodeParams>, CodeParams> {
}
