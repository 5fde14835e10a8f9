/*
 * Fixes ApiCallback's response type to ValidateCodeResponse, the type ValidateCodeApi builds.
 */
package account.mobile.call;

import com.bytedance.sdk.account.api.call.ValidateCodeResponse;

import login.flow.ApiCallback;

public abstract class ValidateCodeCall extends ApiCallback<ValidateCodeResponse> {
}
