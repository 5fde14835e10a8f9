package app.scheme.handler;

import android.app.Activity;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.bytedance.android.pi.friendrelation.model.UserInfo;

import g.q.s;

import app.home.binding.HomeInfoBinding;
import app.slide.preview.ActivityStack;

import l.x.c.j_2;

/**
 * On click, starts the coroutine that shows the apply-friend bar, passing on the captured user,
 * page, message id, handler, binding and distance unchanged.
 */
public final class ApplyFriendClickListener implements View.OnClickListener {
	public final UserInfo $userInfo;
	public final String $page;
	public final String $applyFriendMessageId;
	public final BaseSchemeHandler handler;
	public final HomeInfoBinding $binding;
	public final float $distance;

	@Override
	public final void onClick(View it) {
		j_2.OooO0o0(this.$userInfo, "$userInfo");
		j_2.OooO0o0(this.$page, "$page");
		j_2.OooO0o0(this.$applyFriendMessageId, "$applyFriendMessageId");
		j_2.OooO0o0(this.handler, "this$0");
		j_2.OooO0o0(this.$binding, "$binding");
		// Nothing happens when there is no current activity or it is not a ComponentActivity,
		// because the coroutine runs in that activity's lifecycle scope.
		Activity currentActivity = ActivityStack.getCurrentActivity();
		ComponentActivity componentActivity;
		if (currentActivity instanceof ComponentActivity) {
			componentActivity = (ComponentActivity)currentActivity;
		} else {
			componentActivity = null;
		}

		if (componentActivity != null) {
			// Launches the coroutine in the activity's lifecycle scope with default context and start.
			l.b0.r.b.p0.m.k1.c.o0ooOoO(s.OooO00o(componentActivity), null, null, new ShowApplyFriendBarCoroutine(this.$userInfo, componentActivity, this.$page, this.$applyFriendMessageId, this.handler, this.$binding, this.$distance, null), 3, null);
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
