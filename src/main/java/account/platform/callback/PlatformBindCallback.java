package account.platform.callback;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import login.flow.ApiCallback;

/**
 * Told the answer of binding a third-party platform account to the signed-in user.
 */
public abstract class PlatformBindCallback extends ApiCallback<UserApiResponse> {
}
