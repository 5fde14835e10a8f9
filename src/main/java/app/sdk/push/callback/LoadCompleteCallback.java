package app.sdk.push.callback;

import app.push.callback.PushCallback;

/**
 * Push callback that tells whether a notification channel of a package is ready.
 */
public interface LoadCompleteCallback extends PushCallback {

    boolean check(String pkgName, String channelName);
}
