/*
 * Touch listener for a ChatFragment's view. When the fragment's presenter is a
 * SimpleChatPresenter, it hides the keyboard for the touched view and notifies the fragment. Every
 * path that returns gives false, so the touch is never consumed and the view's own handling still
 * runs.
 */
package app.chatroom.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.android.pi.im.fragment.ChatFragment;

import j.g.a.g.j.mvp.MikeView;
import app.im.presenter.SimpleChatPresenter;
import app.hybrid.monitor.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChatTouchListener implements View.OnTouchListener {
    public final ChatFragment fragment;

    public ChatTouchListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ChatFragment chatFragment = this.fragment;
        int initialState = ChatFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(chatFragment, "this$0");
        MikeView<?> chatPresenter = chatFragment.chatPresenter;
        // Throws if the presenter was never assigned. Only a SimpleChatPresenter triggers
        // keyboard hiding and notification.
        if (chatPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chatPresenter");
            throw null;
        } else if (chatPresenter instanceof SimpleChatPresenter) {
            CommonUtils.hideKeyboard(view);
            // The keyboard is hidden before the presenter is notified.
            chatFragment.notifyChatPresenter();
            return false;
        } else {
            return false;
        }
    }
}
