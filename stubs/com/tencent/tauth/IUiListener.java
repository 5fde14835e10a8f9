// Stand-in for the QQ open SDK (Tencent, not served by any registry): the callback that a QQ
// share or login request reports its result to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object detail);

    void onError(UiError error);

    void onCancel();

    /** A warning about the request (e.g. an old QQ version); nothing to do by default. */
    default void onWarning(int code) {
    }
}
