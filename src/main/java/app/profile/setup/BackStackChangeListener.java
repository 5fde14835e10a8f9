/*
 * Keeps the setup fragment's back button in step with its navigation state by recomputing its
 * visibility from canGoBack after every back stack change.
 */
package app.profile.setup;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.profile.binding.FragmentHostBinding;
import kotlin.jvm.internal.Intrinsics;

public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    public final ProfileSetupFragment fragment;

    public BackStackChangeListener(ProfileSetupFragment profileSetupFragment) {
        this.fragment = profileSetupFragment;
    }

    @Override
    public final void onBackStackChanged() {
        ProfileSetupFragment profileSetupFragment = this.fragment;
        Intrinsics.checkNotNullParameter(profileSetupFragment, "this$0");
        FragmentHostBinding binding = profileSetupFragment.binding;
        // A null binding skips the update silently instead of throwing. Because visibility is
        // derived afresh each time, repeated events always leave the button matching the current
        // canGoBack value.
        if (binding != null) {
            View view = binding.btnBack;
            Intrinsics.checkNotNullExpressionValue(view, "binding.btnBack");
            // GONE, so the hidden button also gives up its layout space.
            view.setVisibility(profileSetupFragment.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }
}
