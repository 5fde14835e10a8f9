/*
 * Forwards each toggle of a compound button to the privacy settings screen, passing the new
 * checked state unchanged to updatePrivacySetting.
 */
package app.profile.settings;

import android.widget.CompoundButton;

import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacySettingsActivity activity;

    public PrivacyCheckedListener(PrivacySettingsActivity privacySettingsActivity) {
        this.activity = privacySettingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrivacySettingsActivity privacySettingsActivity = this.activity;
        Intrinsics.checkNotNullParameter(privacySettingsActivity, "this$0");
        // This also runs when setChecked is called from code, not only on user taps, as long as
        // the checked state actually changes.
        privacySettingsActivity.updatePrivacySetting(isChecked);
    }
}
