/*
 * Handles a click on the broadcast banner's expandable text. When the text has more lines than its
 * collapsed count, the click toggles it: a partly shown text expands and notifies the view's
 * expand-state listener with STATUS_EXPAND, and a fully shown one collapses. Text that cannot
 * toggle has the click reported as a "default" broadcast click in a GlobalScope coroutine. The
 * presenter's broadcast binding must be set before any click, or an uninitialized-property error
 * is thrown.
 */
package app.room.broadcast;

import android.view.View;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

import app.ui.binding2.ExpandableTextBinding;
import app.room.events2.BroadcastClickEventJobKt;
import app.room.data.RoomSessionManager;
import app.ui.expand.ExpandStatus;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class ExpandToggleClickListener implements View.OnClickListener {
    public final BroadcastPresenter presenter;

    public ExpandToggleClickListener(BroadcastPresenter broadcastPresenter) {
        this.presenter = broadcastPresenter;
    }

    @Override
    public final void onClick(View view) {
        BroadcastPresenter broadcastPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(broadcastPresenter, "this$0");
        ExpandableTextBinding expandableTextBinding = broadcastPresenter.getBroadcastBinding();
        if (expandableTextBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bcBinding");
            throw null;
        }
        ExpandableTextView expandableTextView = expandableTextBinding.textView;
        Intrinsics.checkNotNullExpressionValue(expandableTextView, "bcBinding.content");
        // Text longer than the collapsed height toggles; otherwise the click is reported.
        if (expandableTextView.getTotalLines() > expandableTextView.getCollapsedLines()) {
            // The binding is read from the presenter again and checked again, and a null binding
            // fails the same way.
            ExpandableTextBinding expandableTextBinding2 = broadcastPresenter.getBroadcastBinding();
            if (expandableTextBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bcBinding");
                throw null;
            }
            ExpandableTextView expandableTextView2 = expandableTextBinding2.textView;
            // Current lines below total means the text is not fully shown, so 3 of 5 expands while
            // 5 of 5 collapses.
            if (expandableTextView2.getCurrentLines() < expandableTextView2.getTotalLines()) {
                expandableTextView2.expand(null);
                // Only the expand path notifies the listener in this method, and only when one is
                // set.
                ExpandableTextView.OnExpandStateChangeListener listener = expandableTextView2.getMOnExpandStateChangeListener();
                if (listener != null) {
                    Intrinsics.checkNotNull(listener);
                    listener.onExpandStateChange(ExpandStatus.STATUS_EXPAND);
                }
            } else {
                expandableTextView2.collapse();
            }
        } else {
            // The session comes from the room presenter, not from the broadcast binding.
            RoomSessionManager.RoomSession session = broadcastPresenter.getRoomPresenter().session;
            Intrinsics.checkNotNullParameter(session, "session");
            Intrinsics.checkNotNullParameter("default", "clickArea");
            // The coroutine runs in GlobalScope, so the click report is not cancelled along with
            // the view.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (coroutineScope, continuation) -> BroadcastClickEventJobKt.broadcastClickEventJob(session, "default", continuation));
        }
    }
}
