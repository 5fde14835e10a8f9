/*
 * Handles the pull-to-refresh gesture of a SmartRefreshLayout by calling onOpen on the
 * chatRoomListener of the owning ChatRoomView, if one is set.
 */
package app.chatroom.quickchat2;

import app.quickchat.layout.listener.QuickChatCallback;

import kotlin.jvm.internal.Intrinsics;

public final class LoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    public final ChatRoomView owner;

    public LoadMoreListener(ChatRoomView owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        ChatRoomView chatRoomView = this.owner;
        int defaultFlag = ChatRoomView.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(chatRoomView, "this$0");
        Intrinsics.checkNotNullParameter(refreshlayout, "refreshlayout");
        // The callback is read at refresh time, so a listener set or cleared on the view after
        // this object was built is honoured.
        QuickChatCallback callback = chatRoomView.chatRoomListener;
        if (callback != null) {
            callback.onOpen();
        }
    }
}
