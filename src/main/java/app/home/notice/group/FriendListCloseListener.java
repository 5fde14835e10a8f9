/*
 * Button handler that finishes the FriendListActivity passed to it, ending that screen.
 */
package app.home.notice.group;

import android.view.View;

import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity;

public final class FriendListCloseListener implements View.OnClickListener {

    public final FriendListActivity activity;
    public FriendListCloseListener(FriendListActivity activity) { this.activity = activity; }

    @Override public final void onClick(final View view) {
        activity.finish();
    }
}
