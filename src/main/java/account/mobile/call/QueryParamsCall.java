/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying QueryParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.QueryParams;

public abstract class QueryParamsCall extends MobileApiCallBase<MobileApiResponse<QueryParams>, QueryParams> {
}
