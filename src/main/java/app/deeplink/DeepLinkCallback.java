/*
 * Supplies the deep-link SDK's host callback as one shared instance; its privacy check returns
 * PrivateApiManager.config.enabled, read afresh on every call.
 */
package app.deeplink;

import app.download.PrivateApiManager;

import com.bytedance.ug.sdk.deeplink.callback.CallBackForHost;

public final class DeepLinkCallback implements CallBackForHost {
    public static final DeepLinkCallback INSTANCE = new DeepLinkCallback();

    /**
     * Whether the user has confirmed the privacy agreement.
     */
    @Override
    public final boolean isConfirmedPrivacy() {
        DeepLinkManager instance = DeepLinkManager.INSTANCE;
        return PrivateApiManager.config.enabled;
    }
}
