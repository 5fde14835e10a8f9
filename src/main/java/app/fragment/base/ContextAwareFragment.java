/*
 * Keeps a FragmentContextWrapper around the context the fragment is attached to. It is built on
 * the first attach and rebuilt only when a later attach brings a different base context.
 */
package app.fragment.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class ContextAwareFragment extends Fragment {
    public FragmentContextWrapper contextWrapper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (contextWrapper == null || contextWrapper.getBaseContext() != context) {
            contextWrapper = new FragmentContextWrapper(context, this);
        }
    }
}
