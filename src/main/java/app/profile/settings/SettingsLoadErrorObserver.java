/*
 * Handles a settings-load failure signal by ignoring the emitted value, stopping the loading state
 * and showing a localized failure message on the base settings screen.
 */
package app.profile.settings;

import com.bytedance.android.pi.R;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsLoadErrorObserver implements Observer<Object> {
    public final UserSettingsBaseActivity fragment;

    public SettingsLoadErrorObserver(UserSettingsBaseActivity userSettingsBaseActivity) {
        this.fragment = userSettingsBaseActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        UserSettingsBaseActivity userSettingsBaseActivity = this.fragment;
        Intrinsics.checkNotNullParameter(userSettingsBaseActivity, "this$0");
        // Loading is stopped first. After that, errorLoading receives the resolved string rather
        // than the resource id.
        userSettingsBaseActivity.stopLoading();
        String string = userSettingsBaseActivity.getString(R.string.profile_settings_load_settings_failed);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.profi\u2026ngs_load_settings_failed)");
        userSettingsBaseActivity.errorLoading(string);
    }
}
