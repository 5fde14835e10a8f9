/*
 * Runnable that shows its message as a short toast through a search result child fragment. It then
 * ends that fragment's refresh with false and stops its loading state.
 */
package app.search.result;

import android.content.Context;

import app.ui.room.ToastUtils;

public final class ToastAndStopRunnable implements Runnable {
    public final SearchResultChildFragment fragment;
    public final String message;

    public ToastAndStopRunnable(SearchResultChildFragment searchResultChildFragment, String str) {
        this.fragment = searchResultChildFragment;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SearchResultChildFragment searchResultChildFragment = this.fragment;
        String str = this.message;
        Context context = searchResultChildFragment.getContext();
        // When getContext returns null, the toast is skipped, but finishRefreshing(false) and
        // stopLoading still run.
        if (context != null) {
            ToastUtils.showShort(context, str);
        }
        searchResultChildFragment.finishRefreshing(false);
        searchResultChildFragment.stopLoading();
    }
}
