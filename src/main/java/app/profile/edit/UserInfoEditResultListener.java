/*
 * Receives a Boolean activity result and, when it is true, marks the edit screen's presenter as
 * changed. A false result leaves the flag untouched, so an earlier true is never reset here.
 */
package app.profile.edit;

import androidx.activity.result.ActivityResultCallback;

import com.bytedance.android.pi.profile.edit.UserInfoEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoEditResultListener implements ActivityResultCallback<Boolean> {
    public final UserInfoEditActivity activity;

    public UserInfoEditResultListener(UserInfoEditActivity userInfoEditActivity) {
        this.activity = userInfoEditActivity;
    }

    @Override
    public final void onActivityResult(Boolean obj) {
        UserInfoEditActivity userInfoEditActivity = this.activity;
        Boolean result = obj;
        Intrinsics.checkNotNullParameter(userInfoEditActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(result, "it");
        if (result) {
            UserInfoEditPresenter presenter = userInfoEditActivity.presenter;
            // Reading the presenter before it is assigned throws here instead of silently dropping
            // the change.
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            }
            presenter.hasChanged = true;
        }
    }
}
