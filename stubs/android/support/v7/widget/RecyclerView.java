// Stand-in for the old support library's RecyclerView (android.support.v7.widget, served only from
// Google's repository): SmartRefreshLayout's kernel flings its content when it is one; the app's
// lists are AndroidX RecyclerViews, which never are.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    public abstract boolean fling(int velocityX, int velocityY);
}
