/*
 * On click, looks up the SearchActionListener through PluginManager.safeGet and calls
 * onSearchAction with the title holder's item view context and the fixed argument 10. The clicked
 * view passed in is not used.
 */
package app.home.recommend.viewholder;

import android.content.Context;
import android.view.View;

import app.core.locator.PluginManager;
import search.listener.SearchActionListener;
import kotlin.jvm.internal.Intrinsics;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final RecommendFriendTitleHolder holder;

    @Override
    public final void onClick(View view) {
        RecommendFriendTitleHolder recommendTitleHolder = this.holder;
        Intrinsics.checkNotNullParameter(recommendTitleHolder, "this$0");
        SearchActionListener searchActionListener = PluginManager.safeGet(SearchActionListener.class);
        // The holder's current item view supplies the context, so the call runs against whatever
        // screen hosts that row.
        Context context = recommendTitleHolder.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        searchActionListener.onSearchAction(context, 10);
    }

    public ShowDialogClickListener(RecommendFriendTitleHolder recommendTitleHolder) {
        this.holder = recommendTitleHolder;
    }
}
