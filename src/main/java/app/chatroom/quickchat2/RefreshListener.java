/*
 * Handles the load-more gesture of a SmartRefreshLayout by calling onShow on the chatRoomListener
 * of the owning ChatRoomView; with no listener set, the gesture does nothing.
 */
package app.chatroom.quickchat2;

import app.quickchat.layout.listener.QuickChatCallback;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    public final ChatRoomView owner;

    public RefreshListener(ChatRoomView chatRoomView) {
        this.owner = chatRoomView;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        ChatRoomView chatRoomView = this.owner;
        int defaultFlag = ChatRoomView.DEFAULT_FLAG;
        // Both checks throw before the callback is read, so a null owner or layout never reaches
        // it.
        Intrinsics.checkNotNullParameter(chatRoomView, "this$0");
        Intrinsics.checkNotNullParameter(refreshlayout, "refreshlayout");
        QuickChatCallback callback = chatRoomView.chatRoomListener;
        if (callback != null) {
            callback.onShow();
        }
    }
}
