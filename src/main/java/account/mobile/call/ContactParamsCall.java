/*
 * Binds MobileApiCallBase to a MobileApiResponse carrying ContactParams, so callbacks get that
 * typed response.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;

import login.flow.MobileApiCallBase;
import passport.api.params.ContactParams;

public abstract class ContactParamsCall extends MobileApiCallBase<MobileApiResponse<ContactParams>, ContactParams> {
}
