/*
 * Fixes ApiCallback's response type to UserApiResponse for user-level callbacks.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import login.flow.ApiCallback;

public abstract class UserCallBase extends ApiCallback<UserApiResponse> {
}
