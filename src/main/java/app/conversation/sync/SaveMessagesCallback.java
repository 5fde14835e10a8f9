/*
 * Forwards the messages saved for a history load to ConfigHolder's onLoadHistoryResult, together
 * with the conversation id given at construction.
 */
package app.conversation.sync;

import app.im.model.Message2;

import im.link.ConfigHolder;

import im.task.Callback2;

import java.util.List;

public class SaveMessagesCallback implements Callback2<List<Message2>> {
   public final String conversationId;

   public SaveMessagesCallback(RequestBase handler, String cid) {
      this.conversationId = cid;
   }

   @Override
   public void onSuccess(List<Message2> messages) {
      ConfigHolder.getInstance().onLoadHistoryResult(this.conversationId, messages);
   }
}
