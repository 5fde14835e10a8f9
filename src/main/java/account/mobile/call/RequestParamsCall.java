/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying RequestParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.RequestParams;

public abstract class RequestParamsCall extends MobileApiCallBase<MobileApiResponse<RequestParams>, RequestParams> {
}
