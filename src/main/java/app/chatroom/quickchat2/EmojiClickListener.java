/*
 * Forwards a click to the confirm callback of the EmojiGroupView this listener was built with; the
 * clicked view is ignored, and nothing happens when that view has no listener set.
 */
package app.chatroom.quickchat2;

import android.view.View;

import com.bytedance.android.pi.im.view.EmojiGroupView;

import app.quickchat.layout.listener.QuickChatEventListener;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiClickListener implements View.OnClickListener {
    public final EmojiGroupView emojiGroupView;
    public EmojiClickListener(EmojiGroupView emojiGroupView) {
        this.emojiGroupView = emojiGroupView;
    }

    @Override
    public final void onClick(View v){
        EmojiGroupView emojiGroupView = this.emojiGroupView;
        int initialValue = EmojiGroupView.INITIAL_VALUE;
        // Throws at once if this listener was built with a null view, before any callback is
        // looked up.
        Intrinsics.checkNotNullParameter(emojiGroupView, "this$0");
        QuickChatEventListener emojiClickListener = emojiGroupView.getEmojiClickListener();
        if (emojiClickListener != null) {
            emojiClickListener.onConfirm();
        }
    }
}
