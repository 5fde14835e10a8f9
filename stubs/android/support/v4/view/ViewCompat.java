// Stand-in for the old support library's ViewCompat (android.support.v4.view, served only from
// Google's repository): SmartRefreshLayout's kernel calls its static helpers, which the AndroidX
// ViewCompat it extends answers.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
    protected ViewCompat() {
    }
}
