/*
 * Clears the unread highlight of a group-application row on click. If the info is still unread,
 * the row background is set from the white color resource and the flag is cleared. A row already
 * read is left unchanged, so repeated clicks do nothing more.
 */
package app.home.subpage.viewholder;

import android.view.View;

import com.bytedance.android.pi.R;

import app.hybrid.monitor.util.CommonUtils;
import app.room.apply.info.GroupApplyInfo;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightResetClickListener implements View.OnClickListener {
    public final GroupApplyInfo highlightInfo;
    public final GroupApplyHolder holder;

    @Override
    public final void onClick(View view) {
        GroupApplyInfo groupApplyInfo = this.highlightInfo;
        GroupApplyHolder groupApplyHolder = this.holder;
        Intrinsics.checkNotNullParameter(groupApplyInfo, "$applyInfo");
        Intrinsics.checkNotNullParameter(groupApplyHolder, "this$0");
        if (groupApplyInfo.getUnread()) {
            // Resources.getDrawable on a color resource returns a drawable filled with that color,
            // which replaces the whole row background.
            groupApplyHolder.itemView.setBackground(CommonUtils.getAppResources().getDrawable(R.color.white));
            groupApplyInfo.setUnread(false);
        }
    }

    public HighlightResetClickListener(GroupApplyInfo groupApplyInfo, GroupApplyHolder groupApplyHolder) {
        this.highlightInfo = groupApplyInfo;
        this.holder = groupApplyHolder;
    }
}
