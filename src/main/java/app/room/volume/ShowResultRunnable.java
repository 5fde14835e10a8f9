/*
 * When run, delivers a loaded Conversation to the load callback of a LoadConversationDialog. The
 * callback is read at run time, and nothing happens if none is set.
 */
package app.room.volume;

import app.im.model.Conversation;

import kotlin.jvm.internal.Intrinsics;

public final class ShowResultRunnable implements Runnable {
    public ShowResultRunnable(LoadConversationDialog owner, Conversation result) {
        this.owner = owner;
        this.result = result;
    }
    public final LoadConversationDialog owner;
    public final Conversation result;
    @Override
    public final void run(){
        LoadConversationDialog loadConversationDialog = this.owner;
        Conversation conversation = this.result;
        Intrinsics.checkNotNullParameter(loadConversationDialog, "this$0");
        // A null owner or a null result throws here, before the callback is fetched.
        Intrinsics.checkNotNullParameter(conversation, "$result");
        ConversationLoadCallback conversationLoadCallback = loadConversationDialog.getListener();
        if (conversationLoadCallback != null) {
            conversationLoadCallback.onLoadSucceeded(conversation);
        }
    }
}
