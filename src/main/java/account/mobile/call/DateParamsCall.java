/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying DateParams, so callbacks get that typed
 * response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.DateParams;

public abstract class DateParamsCall extends MobileApiCallBase<MobileApiResponse<DateParams>, DateParams> {
}
