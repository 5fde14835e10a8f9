/*
 * Starts a share task on each click, as a new coroutine in the fragment's lifecycle scope, passing
 * the fragment and the callback that receives the share result. The scope is tied to the
 * fragment's lifecycle, so the task is cancelled if the fragment is destroyed before it ends.
 * Repeated clicks start separate coroutines.
 */
package app.home.recommend.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ShareFirstClickListener implements View.OnClickListener {
    public final ShareResultCallback callback;
    public final Fragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        ShareResultCallback shareResultCallback = this.callback;
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Intrinsics.checkNotNullParameter(shareResultCallback, "$shareResultCallback");
        // The suspend lambda passes its continuation straight to the share task, so the coroutine
        // ends when that task returns.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> AddFriendDouyinShareTaskKt.addFriendDouyinShareTask(fragment, shareResultCallback, continuation));
    }

    public ShareFirstClickListener(Fragment fragment, ShareResultCallback shareResultCallback) {
        this.fragment = fragment;
        this.callback = shareResultCallback;
    }
}
