/*
 * Marks a system notice as read when clicked. If it is unread, the flag is cleared and the
 * holder's read-status icon is hidden. A notice that is already read is left unchanged.
 */
package app.home.subpage.viewholder;

import android.view.View;

import com.bytedance.android.pi.main.home.subpage.model.SystemNoticeInfo;

import kotlin.jvm.internal.Intrinsics;

public final class SystemNoticeClickListener implements View.OnClickListener {
    public final SystemNoticeInfo noticeInfo;
    public final SystemMessageHolder owner;

    @Override
    public final void onClick(View view) {
        SystemNoticeInfo systemNoticeInfo = this.noticeInfo;
        SystemMessageHolder systemMessageHolder = this.owner;
        Intrinsics.checkNotNullParameter(systemNoticeInfo, "$systemNoticeInfo");
        Intrinsics.checkNotNullParameter(systemMessageHolder, "this$0");
        if (systemNoticeInfo.isUnread()) {
            systemNoticeInfo.setUnread(false);
            // GONE removes the icon from layout as well as hiding it, so the row is measured
            // without it.
            systemMessageHolder.getReadStatusIcon().setVisibility(View.GONE);
        }
    }

    public SystemNoticeClickListener(SystemNoticeInfo systemNoticeInfo, SystemMessageHolder systemMessageHolder) {
        this.noticeInfo = systemNoticeInfo;
        this.owner = systemMessageHolder;
    }
}
