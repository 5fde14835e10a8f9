// Stand-in for the old support library's NestedScrollingParent (android.support.v4.view, served
// only from Google's repository, not from Maven Central): SmartRefreshLayout's kernel still names
// it as a supertype, so its callers need the type to exist. The layout itself implements the
// nested-scrolling methods; nothing calls them through this type.
package android.support.v4.view;

public interface NestedScrollingParent {
}
