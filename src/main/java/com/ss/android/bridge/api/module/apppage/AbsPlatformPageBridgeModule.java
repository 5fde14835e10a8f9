/*
 * Holds a message sender of any type through a weak reference, so the module never keeps the
 * sender alive.
 */
package com.ss.android.bridge.api.module.apppage;

import app.bridge.LifecycleCallbacks;

import java.lang.ref.WeakReference;

public class AbsPlatformPageBridgeModule<T> extends LifecycleCallbacks {
    public WeakReference<T> mMsgSenderRef;

    public void setMsgSender(T msgSender){
        mMsgSenderRef = new WeakReference<>(msgSender);
    }
}
