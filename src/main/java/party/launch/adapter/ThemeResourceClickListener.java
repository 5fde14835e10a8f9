/*
 * Click listener tied to one ThemeReasource card of the campaign card adapter; a click hands that
 * resource to the adapter's card click callback. The callback is looked up when the click happens,
 * so one set after binding is the one used.
 */
package party.launch.adapter;

import android.view.View;

import com.bytedance.android.pi.party.bean.launchParty.ThemeReasource;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeResourceClickListener implements View.OnClickListener {
    public final CampaignCardAdapter owner;
    public final ThemeReasource resource;

    public ThemeResourceClickListener(CampaignCardAdapter campaignCardAdapter, ThemeReasource themeReasource) {
        super();
        this.owner = campaignCardAdapter;
        this.resource = themeReasource;
    }

    @Override
    public final void onClick(View view) {
        CampaignCardAdapter adapter = this.owner;
        ThemeReasource item = this.resource;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // Throws if the resource was null at construction, before any callback is consulted.
        Intrinsics.checkNotNullParameter(item, "$item");
        // Without a registered callback the click is ignored.
        if (adapter.cardClickListener != null) {
            CampaignCardAdapter.OnCampaignCardClickListener onCampaignCardClickListener = adapter.cardClickListener;
            Intrinsics.checkNotNull(onCampaignCardClickListener);
            onCampaignCardClickListener.onCardClick(item);
        }
    }
}
