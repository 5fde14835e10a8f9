/*
 * Toggles the origin check box on click and shows the origin size label only while it is checked.
 * It then pushes the new state to every tab fragment implementing SelectionState and posts it on
 * the event bus as a FlagHolder.
 */
package app.mediachooser.image;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bytedance.mediachooser.MediaChooserActivity;

import app.media.param.FlagHolder;
import app.media.base.TabHolder;
import app.mediachooser.tab.SelectionState;
import app.ui.util.DebouncedClickListener;
import app.lib.event.bus.BusProvider;

public class SelectAllClickListener extends DebouncedClickListener {
    public final MediaChooserActivity activity;

    public SelectAllClickListener(MediaChooserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClicked(View v) {
        // The new state is the inverse of the current check, so each click flips it.
        boolean selectAll = !activity.originChecker.getCheck();
        activity.originChecker.setCheck(selectAll);
        if (selectAll) {
            activity.originSizeView.setVisibility(View.VISIBLE);
        } else {
            activity.originSizeView.setVisibility(View.INVISIBLE);
        }

        // notify fragments
        for (TabHolder holder : activity.tabHolders) {
            Fragment fragment = holder.fragment;
            // Tabs whose fragment does not implement SelectionState, including null fragments, are
            // skipped.
            if (fragment instanceof SelectionState) {
                ((SelectionState) fragment).setSelected(selectAll);
            }
        }
        BusProvider.post(new FlagHolder(selectAll));
    }
}
