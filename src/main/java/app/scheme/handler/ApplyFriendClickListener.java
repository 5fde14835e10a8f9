/*
 * Click listener that launches ShowApplyFriendBarCoroutine, carrying the user info, page, message
 * id, scheme handler, binding and distance captured at construction.
 */
package app.scheme.handler;

import android.app.Activity;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.bytedance.android.pi.friendrelation.model.UserInfo;

import androidx.lifecycle.LifecycleOwnerKt;

import app.home.binding.HomeInfoBinding;
import app.slide.preview.ActivityStack;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ApplyFriendClickListener implements View.OnClickListener {
	public final UserInfo $userInfo;
	public final String $page;
	public final String $applyFriendMessageId;
	public final BaseSchemeHandler handler;
	public final HomeInfoBinding $binding;
	public final float $distance;

	@Override
	public final void onClick(View it) {
		// Each captured reference is checked first, and a null one throws before any work is done.
		Intrinsics.checkNotNullParameter(this.$userInfo, "$userInfo");
		Intrinsics.checkNotNullParameter(this.$page, "$page");
		Intrinsics.checkNotNullParameter(this.$applyFriendMessageId, "$applyFriendMessageId");
		Intrinsics.checkNotNullParameter(this.handler, "this$0");
		Intrinsics.checkNotNullParameter(this.$binding, "$binding");
		// The activity is whichever one the stack reports as current at click time, which need not
		// be the activity that owns the clicked view.
		Activity currentActivity = ActivityStack.getCurrentActivity();
		ComponentActivity componentActivity;
		// Only a ComponentActivity gives a lifecycle scope, so any other activity, or none at all,
		// makes the click do nothing.
		if (currentActivity instanceof ComponentActivity) {
			componentActivity = (ComponentActivity)currentActivity;
		} else {
			componentActivity = null;
		}

		if (componentActivity != null) {
			// Launches the coroutine in the activity's lifecycle scope with default context and start.
			final ShowApplyFriendBarCoroutine coroutine = new ShowApplyFriendBarCoroutine(this.$userInfo, componentActivity, this.$page, this.$applyFriendMessageId, this.handler, this.$binding, this.$distance);
			// Being tied to the activity's lifecycleScope, the coroutine is cancelled when that
			// activity is destroyed; the lambda ignores the scope and passes only the continuation
			// on.
			BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(componentActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
					(scope, continuation) -> coroutine.invoke(continuation));
		}

	}

	public ApplyFriendClickListener(UserInfo userInfo, String page, String applyFriendMessageId, BaseSchemeHandler handler, HomeInfoBinding binding, float distance) {
		this.$userInfo = userInfo;
		this.$page = page;
		this.$applyFriendMessageId = applyFriendMessageId;
		this.handler = handler;
		this.$binding = binding;
		this.$distance = distance;
	}
}
