/*
 * A lifecycle observer that owns a CompositeDisposable and disposes it when the observed lifecycle
 * reaches ON_DESTROY.
 */
package com.bytedance.android.pi.apputil

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

class PiAutoDisposable : LifecycleObserver {
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // A disposed CompositeDisposable disposes anything added to it later, so this object
        // cannot be reused after destruction.
        compositeDisposable.dispose()
    }
}
