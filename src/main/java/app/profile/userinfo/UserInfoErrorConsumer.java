/*
 * Handles a failed user-info load by ending the presenter's loading state and showing the
 * fragment's error message. The Unit value carries no data; only the arrival of an update matters.
 */
package app.profile.userinfo;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.userinfo.UserInfoPresenter;

import androidx.lifecycle.Observer;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoErrorConsumer implements Observer<Unit> {
    public final UserInfoPresenter presenter;

    public UserInfoErrorConsumer(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Unit obj) {
        UserInfoPresenter userInfoPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(userInfoPresenter, "this$0");
        // Loading is cancelled on the presenter before the fragment's own indicator is stopped,
        // and both happen before the error is shown.
        userInfoPresenter.cancelLoading();
        userInfoPresenter.getFragment().stopLoading();
        UserInfoFragment userInfoFragment = userInfoPresenter.getFragment();
        Intrinsics.checkNotNullParameter(userInfoFragment, "<this>");
        // The text comes from a string resource, so it follows the app's current locale.
        String string = userInfoFragment.getString(R.string.profile_user_info_msg_load_info_failed);
        Intrinsics.checkNotNullExpressionValue(string, "getString(msgRes)");
        userInfoFragment.errorLoading(string);
    }
}
