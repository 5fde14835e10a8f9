// Stand-in for the old support library's ViewPager (android.support.v4.view, served only from
// Google's repository): SmartRefreshLayout's kernel asks whether its content is one; the app's pagers
// are AndroidX views, which never are.
package android.support.v4.view;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }
}
