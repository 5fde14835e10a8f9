// Stand-in for the old design library's CoordinatorLayout (android.support.design.widget, served only
// from Google's repository): SmartRefreshLayout's kernel looks for one around its content; the app's
// layouts use AndroidX views, which never are.
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
