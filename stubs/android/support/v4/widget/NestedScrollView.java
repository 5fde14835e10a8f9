// Stand-in for the old support library's NestedScrollView (android.support.v4.widget, served only
// from Google's repository): SmartRefreshLayout's kernel flings its content when it is one; the app's
// views are AndroidX views, which never are.
package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }

    public abstract void fling(int velocityY);
}
