package com.bytedance.ug.sdk.deeplink.callback;

/**
 * What the deep-link SDK asks the host app before it reads the clipboard on its own.
 */
public interface CallBackForHost {
    /**
     * Whether the user has accepted the privacy agreement; automatic checks wait until then.
     */
    boolean isConfirmedPrivacy();
}
