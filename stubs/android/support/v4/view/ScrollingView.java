// Stand-in for the old support library's ScrollingView (android.support.v4.view, served only from
// Google's repository): SmartRefreshLayout's kernel asks whether its content is one; the app's lists
// are AndroidX views, which never are.
package android.support.v4.view;

public interface ScrollingView {
}
