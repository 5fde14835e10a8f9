package app.home.recommend.viewholder;

import android.content.Context;
import android.view.View;

import app.core.locator.PluginManager;
import search.listener.SearchActionListener;
import l.x.c.Intrinsics;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final RecommendTitleHolder holder;

    @Override
    public final void onClick(View view) {
        RecommendTitleHolder recommendTitleHolder = this.holder;
        Intrinsics.OooO0o0(recommendTitleHolder, "this$0");
        SearchActionListener searchActionListener = PluginManager.safeGet(SearchActionListener.class);
        Context context = recommendTitleHolder.itemView.getContext();
        Intrinsics.OooO0Oo(context, "itemView.context");
        searchActionListener.open(context, 10);
    }

    public ShowDialogClickListener(RecommendTitleHolder recommendTitleHolder) {
        this.holder = recommendTitleHolder;
    }
}
