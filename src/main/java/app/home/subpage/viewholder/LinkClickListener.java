package app.home.subpage.viewholder;

import android.net.Uri;
import android.view.View;

import app.room.apply.info.GroupApplyInfo;
import ads.schema.handler.AdsSchemaHandler;
import l.x.c.Intrinsics;

public final class LinkClickListener implements View.OnClickListener {
    public final GroupApplyInfo highlightInfo;
    public final GroupApplyHolder holder;

    @Override
    public final void onClick(View view) {
        GroupApplyInfo groupApplyInfo = this.highlightInfo;
        GroupApplyHolder groupApplyHolder = this.holder;
        Intrinsics.OooO0o0(groupApplyInfo, "$applyInfo");
        Intrinsics.OooO0o0(groupApplyHolder, "this$0");
        Uri uri = Uri.parse(groupApplyInfo.scheme);
        AdsSchemaHandler.openSchemaForPackage(groupApplyHolder.itemView.getContext(), uri.toString(), null);
    }

    public LinkClickListener(GroupApplyInfo groupApplyInfo, GroupApplyHolder groupApplyHolder) {
        this.highlightInfo = groupApplyInfo;
        this.holder = groupApplyHolder;
    }
}
