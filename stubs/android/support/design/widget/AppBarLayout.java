// Stand-in for the old design library's AppBarLayout (android.support.design.widget, served only
// from Google's repository): SmartRefreshLayout's kernel listens to one inside a CoordinatorLayout
// around its content; the app's layouts use AndroidX views, which never are.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public abstract void addOnOffsetChangedListener(OnOffsetChangedListener listener);

    public abstract int getTotalScrollRange();

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
