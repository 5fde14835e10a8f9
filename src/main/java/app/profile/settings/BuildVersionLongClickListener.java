/*
 * Long-pressing the build version label copies that label's current text to the clipboard and then
 * shows a confirmation toast, using the pressed view's context.
 */
package app.profile.settings;

import android.content.Context;
import android.view.View;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.settings.OtherSettingsActivity;

import app.hybrid.monitor.util.CommonUtils;
import app.profile.binding.EditProfileBinding;
import app.ui.room.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class BuildVersionLongClickListener implements View.OnLongClickListener {
    public final OtherSettingsActivity activity;

    public BuildVersionLongClickListener(OtherSettingsActivity otherSettingsActivity) {
        this.activity = otherSettingsActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        OtherSettingsActivity otherSettingsActivity = this.activity;
        Intrinsics.checkNotNullParameter(otherSettingsActivity, "this$0");
        EditProfileBinding binding = otherSettingsActivity.binding;
        // The binding must be set before this listener can fire; otherwise an
        // uninitialized-property exception is thrown and nothing is copied.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        CommonUtils.copyToClipboard(binding.tvBuildVersion.getText().toString());
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        ToastUtils.showResource(context, R.string.profile_settings_copy_build_version_info_copied);
        // Returning true consumes the long press, so the view does not also perform its click for
        // the same gesture.
        return true;
    }
}
