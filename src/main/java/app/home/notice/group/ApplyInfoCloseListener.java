/*
 * Button handler that finishes the ApplyInfoActivity given at construction, closing that screen.
 */
package app.home.notice.group;

import android.view.View;

import com.bytedance.android.pi.main.home.subpage.activity.ApplyInfoActivity;

public final class ApplyInfoCloseListener implements View.OnClickListener {

    public final ApplyInfoActivity activity;
    public ApplyInfoCloseListener(ApplyInfoActivity activity) { this.activity = activity; }

    @Override public final void onClick(final View view) {
        activity.finish();
    }
}
