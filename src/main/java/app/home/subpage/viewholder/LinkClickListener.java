/*
 * Opens the scheme string stored on a group-application info when the row is clicked. The string
 * goes to AdsSchemaHandler.openSchemaForPackage with the holder's item view context and a null
 * third argument.
 */
package app.home.subpage.viewholder;

import android.net.Uri;
import android.view.View;

import app.room.apply.info.GroupApplyInfo;
import ads.schema.handler.AdsSchemaHandler;
import kotlin.jvm.internal.Intrinsics;

public final class LinkClickListener implements View.OnClickListener {
    public final GroupApplyInfo highlightInfo;
    public final GroupApplyHolder holder;

    @Override
    public final void onClick(View view) {
        GroupApplyInfo groupApplyInfo = this.highlightInfo;
        GroupApplyHolder groupApplyHolder = this.holder;
        Intrinsics.checkNotNullParameter(groupApplyInfo, "$applyInfo");
        Intrinsics.checkNotNullParameter(groupApplyHolder, "this$0");
        // The string is parsed into a Uri and turned straight back into text, so the handler gets
        // the Uri's string form. A null scheme makes Uri.parse throw.
        Uri uri = Uri.parse(groupApplyInfo.getScheme());
        AdsSchemaHandler.openSchemaForPackage(groupApplyHolder.itemView.getContext(), uri.toString(), null);
    }

    public LinkClickListener(GroupApplyInfo groupApplyInfo, GroupApplyHolder groupApplyHolder) {
        this.highlightInfo = groupApplyInfo;
        this.holder = groupApplyHolder;
    }
}
