/*
 * Passes a task's Boolean result with the held message to PendingSendMessage.updateMemberState.
 */
package app.conversation.sync;

import app.im.model.Message2;

import im.task.Callback2;

public class UpdateMemberStateCallback implements Callback2<Boolean> {
   public final PendingSendMessage context;
   public final Message2 message;

   public UpdateMemberStateCallback(PendingSendMessage ctx, Message2 message) {
      this.context = ctx;
      this.message = message;
   }

   @Override
   public void onSuccess(Boolean status) {
      context.updateMemberState(this.message, status);
   }
}
