package app.chatroom.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.android.pi.im.fragment.ChatFragment;

import app.android.main.business.im.mvp.ChatPresenter;
import app.im.presenter.QuickChatInputPresenter;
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
        ChatPresenter chatPresenter = chatFragment.chatPresenter;
        // Throws if the presenter was never assigned. Only a QuickChatInputPresenter triggers
        // keyboard hiding and notification.
        if (chatPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chatPresenter");
            throw null;
        } else if (chatPresenter instanceof QuickChatInputPresenter) {
            CommonUtils.hideKeyboard(view);
            chatFragment.notifyChatPresenter();
            return false;
        } else {
            return false;
        }
    }
}
