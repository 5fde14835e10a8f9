package com.bytedance.android.gaia.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain fragments: lets work that finishes later (loads, callbacks) check
 * whether the fragment is still showing before it touches the views.
 */
public class AbsFragment extends Fragment {

    /** True while the fragment is resumed. */
    public boolean isActive() {
        return isResumed();
    }

    /** True while the fragment is attached and has its view. */
    public boolean isViewValid() {
        return isAdded() && !isDetached() && getView() != null;
    }
}
