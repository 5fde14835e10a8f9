/*
 * Binds AbsApiCall to a MobileApiResponse carrying SetPasswordParams, rather than going through
 * MobileApiCallBase like its siblings.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import account.auth.flow.MobileSetPasswordCall.SetPasswordParams;

public abstract class MobileApiCall extends AbsApiCall<MobileApiResponse<SetPasswordParams>> {
}
