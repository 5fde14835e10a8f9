/*
 * Click handler for the delete entry of a long-press popup. It keeps the adapter, item, list
 * index, popup and anchor view captured when the popup was built. When clicked, it starts a
 * coroutine in the lifecycle scope of adapter.getFragment() that hands all five values, plus the
 * coroutine continuation, to deleteApplyInfo.
 */
package app.home.notice.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.android.pi.main.home.model.BaseInfo;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DeleteConfirmListener implements View.OnClickListener {

    public final NotificationAdapter adapter;
    public final BaseInfo baseInfo;
    /**
     * List index, not holder position: ItemLongClickListener has already subtracted one, so a
     * holder at adapter position 4 arrives here as 3.
     */
    public final int position;
    public final PopupWindow popupWindow;
    public final View anchorView;
    /**
     * Fields are fixed at construction, so later clicks act on this item and index even if the
     * list has changed since.
     */
    public DeleteConfirmListener(
        NotificationAdapter adapter,
        BaseInfo baseInfo,
        int position,
        PopupWindow popupWindow,
        View anchorView
    ) {
        this.adapter = adapter;
        this.baseInfo = baseInfo;
        this.position = position;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
    }

    // Runs the deletion in a coroutine on the adapter owner's scope.
    @Override public final void onClick(final View view) {
        // The launch uses the scope built from adapter.getFragment(), so the job is tied to that
        // owner.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(adapter.getFragment()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> DeleteApplyInfoContinuationKt.deleteApplyInfo(adapter, baseInfo, position, popupWindow, anchorView, continuation));
    }
}
