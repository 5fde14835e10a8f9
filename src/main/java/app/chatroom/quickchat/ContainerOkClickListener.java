/*
 * Click handler that forwards a tap on its MikePanel to the panel's listener through onMikeClick.
 */
package app.chatroom.quickchat;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ContainerOkClickListener implements View.OnClickListener {
    public final MikePanel container;

    public ContainerOkClickListener(MikePanel container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        MikePanel this$0 = this.container;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        MikePanelListener mikePanelListener = this$0.getListener();
        // When no listener is set, the tap does nothing.
        if (mikePanelListener != null) {
            mikePanelListener.onMikeClick();
        }
    }
}
