/*
 * Runnable that shows its message as a short toast through a search result child fragment's
 * context. Unlike the stop variant, it leaves refresh and loading state alone.
 */
package app.search.result;

import android.content.Context;

import app.ui.room.ToastUtils;

public final class ToastRunnable implements Runnable {
    public final SearchResultChildFragment fragment;
    public final String message;

    public ToastRunnable(SearchResultChildFragment searchResultChildFragment, String str) {
        this.fragment = searchResultChildFragment;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SearchResultChildFragment searchResultChildFragment = this.fragment;
        String str = this.message;
        Context context = searchResultChildFragment.getContext();
        // With a null context nothing happens and the message is not shown.
        if (context != null) {
            ToastUtils.showShort(context, str);
        }
    }
}
