package app.room.broadcast;

import android.view.View;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

import app.ui.binding2.ExpandableTextBinding;
import app.room.events2.RostrumAction;
import app.room.data.RoomSessionManager;
import app.ui.expand.ExpandStatus;
import l.x.c.j_2;
import m.worker.f1;

/**
 * Handles a click on the broadcast text. Text that overflows is expanded or collapsed; otherwise a
 * rostrum action with click area "default" is sent.
 */
public final class ExpandToggleClickListener implements View.OnClickListener {
    public final BroadcastPresenter presenter;

    public ExpandToggleClickListener(BroadcastPresenter broadcastPresenter) {
        this.presenter = broadcastPresenter;
    }

    @Override
    public final void onClick(View view) {
        BroadcastPresenter broadcastPresenter = this.presenter;
        j_2.OooO0o0(broadcastPresenter, "this$0");
        ExpandableTextBinding expandableTextBinding = broadcastPresenter.bcBinding;
        if (expandableTextBinding == null) {
            j_2.OooOO0o("bcBinding");
            throw null;
        }
        ExpandableTextView expandableTextView = expandableTextBinding.content;
        j_2.OooO0Oo(expandableTextView, "bcBinding.content");
        // Text longer than the collapsed height toggles; otherwise the click is reported.
        if (expandableTextView.totalLineCount > expandableTextView.collapsedMaxLines) {
            ExpandableTextBinding expandableTextBinding2 = broadcastPresenter.bcBinding;
            if (expandableTextBinding2 == null) {
                j_2.OooOO0o("bcBinding");
                throw null;
            }
            ExpandableTextView expandableTextView2 = expandableTextBinding2.content;
            // Fewer visible lines than total means the text is collapsed, so the click expands it.
            // Example: 8 lines shown at max 3 expand; shown at max 8 they collapse.
            if (expandableTextView2.currentMaxLines < expandableTextView2.totalLineCount) {
                expandableTextView2.expand(null);
                ExpandableTextView.OnExpandStateChangeListener listener = expandableTextView2.expandStateChangeListener;
                if (listener != null) {
                    j_2.OooO0OO(listener);
                    // Only expanding notifies the listener here; the collapse branch sends no
                    // state change from this method.
                    listener.onExpandStateChanged(ExpandStatus.STATUS_EXPAND);
                }
            } else {
                expandableTextView2.collapse();
            }
        } else {
            // The session comes from roomContext, not from the broadcast binding.
            RoomSessionManager.Session session = broadcastPresenter.roomContext.session;
            j_2.OooO0o0(session, "session");
            j_2.OooO0o0("default", "clickArea");
            l.b0.r.b.p0.m.k1.c.o0ooOoO(f1.OooO0oO, null, null, new RostrumAction(session, "default", null), 3, null);
        }
    }
}
