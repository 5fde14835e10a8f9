/*
 * Bundles an AccountApiJob with a BaseApiResponse into a single AuthCallback value.
 */
package account.api.job;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

import app.auth.platform.AuthPlatform.AuthCallback;

/**
 * 持有 {@link AccountApiJob} 及其响应的回调
 */
public class ResponseWrapper implements AuthCallback {

    public final AccountApiJob settings;
    public final BaseApiResponse response;

    /**
     * Both references are fixed here, since the fields are final.
     */
    public ResponseWrapper(AccountApiJob settings, BaseApiResponse response) {
        this.settings = settings;
        this.response = response;
    }
}
