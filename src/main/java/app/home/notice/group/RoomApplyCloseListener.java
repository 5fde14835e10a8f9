/*
 * Button handler that finishes the RoomApplyActivity passed to it, ending that screen.
 */
package app.home.notice.group;

import android.view.View;

import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity;

public final class RoomApplyCloseListener implements View.OnClickListener {

    public final RoomApplyActivity activity;
    public RoomApplyCloseListener(RoomApplyActivity activity) { this.activity = activity; }

    @Override public final void onClick(final View view) {
        activity.finish();
    }
}
