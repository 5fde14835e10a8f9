/*
 * Shared stateless click handler that looks up the SearchActionListener plugin on each click and
 * forwards the clicked view's context with the fixed code 2.
 */
package app.home;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import search.listener.SearchActionListener;
import app.core.locator.PluginManager;

public final class OpenPlatformClickListener implements View.OnClickListener {
    public static final OpenPlatformClickListener instance = new OpenPlatformClickListener();

    @Override
    public final void onClick(View view) {
        SearchActionListener searchActionListener = PluginManager.safeGet(SearchActionListener.class);
        Context context = view.getContext();
        // A null context stops the click at this check, before the plugin is called.
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        searchActionListener.onSearchAction(context, 2);
    }
}
