/*
 * Retries loading the conversation behind a LoadConversationDialog. It shows the progress bar,
 * hides the reload control, and asks MessageReporter to load the conversation described by the
 * dialog's ImRoomInfo, with a ConversationLoadListener bound to the dialog receiving the outcome.
 */
package app.room.volume;

import android.view.View;

import app.conversation.sync.MessageReporter;
import com.bytedance.android.pi.room.model.ImRoomInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ReloadClickListener implements View.OnClickListener {

    public final LoadConversationDialog owner;

    public ReloadClickListener(LoadConversationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LoadConversationDialog dialog = this.owner;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // A click shows the progress again and starts a new load; the view argument is unused.
        dialog.getBinding().progressBar.setVisibility(View.VISIBLE);
        // GONE, not INVISIBLE, so the hidden reload control takes up no layout space while
        // loading.
        dialog.getBinding().reload.setVisibility(View.GONE);
        ImRoomInfo info = dialog.getImRoomInfo();
        MessageReporter.getInstance().loadConversation(info.getInboxType(), info.getConversationId(),
                info.getConversationShortId(), info.getConversationType(), new ConversationLoadListener(dialog));
    }
}
