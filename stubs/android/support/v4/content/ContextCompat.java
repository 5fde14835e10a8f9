// Stand-in for the old support library's ContextCompat (android.support.v4.content, served only from
// Google's repository): SmartRefreshLayout's kernel calls its static helpers, which the AndroidX
// ContextCompat it extends answers.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
