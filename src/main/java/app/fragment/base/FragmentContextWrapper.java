/*
 * A ContextWrapper that adds no behavior of its own and delegates to the base context passed in.
 */
package app.fragment.base;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

public class FragmentContextWrapper extends ContextWrapper {

    public FragmentContextWrapper(Context base, Fragment fragment) {
        super(base);
    }

}
