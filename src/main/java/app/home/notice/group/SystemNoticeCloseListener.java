/*
 * Button handler that finishes the SystemNoticeActivity given at construction, ending that screen.
 */
package app.home.notice.group;

import android.view.View;

import com.bytedance.android.pi.main.home.subpage.activity.SystemNoticeActivity;

public final class SystemNoticeCloseListener implements View.OnClickListener {

    public final SystemNoticeActivity activity;
    public SystemNoticeCloseListener(SystemNoticeActivity activity) { this.activity = activity; }

    @Override public final void onClick(final View view) {
        activity.finish();
    }
}
