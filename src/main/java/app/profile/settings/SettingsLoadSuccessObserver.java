package app.profile.settings;

import com.bytedance.android.pi.profile.api.model.SettingsInfo;

import g.q.y;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs when settings arrive. A null payload throws at the not-null check, after loading has
 * already been stopped.
 */
public final class SettingsLoadSuccessObserver implements y {
    public final UserSettingsBaseActivity fragment;

    public SettingsLoadSuccessObserver(UserSettingsBaseActivity userSettingsBaseActivity) {
        this.fragment = userSettingsBaseActivity;
    }

    @Override
    public final void OooO0Oo(Object obj) {
        UserSettingsBaseActivity userSettingsBaseActivity = this.fragment;
        SettingsInfo info = (SettingsInfo) obj;
        Intrinsics.checkNotNullParameter(userSettingsBaseActivity, "this$0");
        userSettingsBaseActivity.stopLoading();
        Intrinsics.checkNotNullExpressionValue(info, "it");
        userSettingsBaseActivity.onSettingsLoaded(info);
    }
}
