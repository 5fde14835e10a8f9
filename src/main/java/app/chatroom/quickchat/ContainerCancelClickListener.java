/*
 * Click handler that forwards a tap on its MikePanel to the panel's listener as a settings click
 * through onMikeSettingsClick.
 */
package app.chatroom.quickchat;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ContainerCancelClickListener implements View.OnClickListener {
    public final MikePanel container;

    public ContainerCancelClickListener(MikePanel container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        MikePanel this$0 = this.container;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        MikePanelListener mikePanelListener = this$0.getListener();
        // When the panel has no listener attached, the tap is ignored instead of throwing.
        if (mikePanelListener != null) {
            mikePanelListener.onMikeSettingsClick();
        }
    }
}
