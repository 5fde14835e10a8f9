/*
 * Reacts to loaded settings by ending the loading state and then handing the settings object to
 * the base screen's applySettings, in that order.
 */
package app.profile.settings;

import com.bytedance.android.pi.profile.api.model.SettingsInfo;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsLoadSuccessObserver implements Observer<SettingsInfo> {
    public final UserSettingsBaseActivity fragment;

    public SettingsLoadSuccessObserver(UserSettingsBaseActivity userSettingsBaseActivity) {
        this.fragment = userSettingsBaseActivity;
    }

    @Override
    public final void onChanged(SettingsInfo obj) {
        UserSettingsBaseActivity userSettingsBaseActivity = this.fragment;
        SettingsInfo info = obj;
        Intrinsics.checkNotNullParameter(userSettingsBaseActivity, "this$0");
        userSettingsBaseActivity.stopLoading();
        // A null emission throws here. As a result, applySettings is only reached with a non-null
        // value, and only after loading has already been stopped.
        Intrinsics.checkNotNullExpressionValue(info, "it");
        userSettingsBaseActivity.applySettings(info);
    }
}
