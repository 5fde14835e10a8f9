/*
 * On click, asks the SearchActionListener implementation from PluginManager to start a search
 * action, passing the fragment's context and the code 1.
 */
package app.discovery.main;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.locator.PluginManager;
import kotlin.jvm.internal.Intrinsics;
import search.listener.SearchActionListener;

public final class OpenPageClickListener implements View.OnClickListener {
    public final DiscoveryFragment fragment;

    public OpenPageClickListener(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment this$0 = this.fragment;
        int i = DiscoveryFragment.NO_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // getContext returns null when the fragment is not attached to a host, so clicks that
        // arrive after detach do nothing.
        Context context = this$0.getContext();
        if (context != null) {
            PluginManager.safeGet(SearchActionListener.class).onSearchAction(context, 1);
        }
    }
}
