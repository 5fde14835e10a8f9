/*
 * Declares two callbacks, each handing the implementer an int code and a ShareContent.
 */
package com.ss.android.account.app.social;

import androidx.annotation.Keep;

import app.auth.share.ShareContent;

@Keep
public interface ISpipeUserClient {
    void onUserLoaded(int what, ShareContent obj);

    void onUserActionDone(int what, int mCallbackWhat, ShareContent share);
}
