// Stand-in for the old support library's NestedScrollingParentHelper (android.support.v4.view, served
// only from Google's repository): SmartRefreshLayout's kernel builds one; the AndroidX helper of the
// same name does the work.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
