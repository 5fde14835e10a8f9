/*
 * Click listener that wraps an optional listener and a DescriptionSwitch; each click is passed on
 * with the switch, not the view actually clicked, as the source.
 */
package app.ui.room;

import android.view.View;

import com.bytedance.android.pi.ui.widget.DescriptionSwitch;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards clicks to the given listener with the {@link DescriptionSwitch} as the clicked view.
 */
public final class SwitchClickListener implements View.OnClickListener {

    public final View.OnClickListener listener;

    public final DescriptionSwitch descriptionSwitch;

    public SwitchClickListener(View.OnClickListener onClickListener, DescriptionSwitch descriptionSwitch) {
        this.listener = onClickListener;
        this.descriptionSwitch = descriptionSwitch;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener onClickListener = this.listener;
        DescriptionSwitch descriptionSwitch = this.descriptionSwitch;
        int i = DescriptionSwitch.DEFAULT_VALUE;
        // This check runs before the listener check, so a null switch throws even when there is no
        // listener.
        Intrinsics.checkNotNullParameter(descriptionSwitch, "this$0");
        // A null listener makes the click a no-op.
        if (onClickListener != null) {
            // Passing descriptionSwitch lets the listener treat clicks on any wrapped child as
            // clicks on the switch itself.
            onClickListener.onClick(descriptionSwitch);
        }
    }
}
