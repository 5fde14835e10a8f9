// Stand-in for the QQ open SDK (Tencent, not served by any registry): the callback that a QQ
// share or login request reports its result to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object detail);

    void onError(UiError error);

    void onCancel();
}
