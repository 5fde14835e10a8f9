/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying EmailParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.EmailParams;

public abstract class EmailParamsCall extends MobileApiCallBase<MobileApiResponse<EmailParams>, EmailParams> {
}
