// Stand-in for the old support library's NestedScrollingChildHelper (android.support.v4.view, served
// only from Google's repository, not from Maven Central): SmartRefreshLayout's kernel builds one for
// its nested scrolling; the AndroidX helper of the same name does the work.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
