/*
 * Finds preview messages of type 10001 that lack the "pi:onlookers_visible" extension and requests
 * their info from the server in batches of 50 ids. Each batch has its own PreviewMessageCallback.
 * Afterwards the checker's refresh task is posted again on the main handler after the configured
 * delay.
 */
package app.im.presenter;

import com.squareup.wire.internal.Internal;

import java.util.ArrayList;
import java.util.List;

import app.event.listener.Listener;
import app.im.event.IMLog;
import app.im.model.Message2;
import app.im.message.query.GetMessagesInfoTask;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.GetMessagesByIdListRequestBody;
import app.conversation.sync.RequestBase;
import app.player.CoroutineUtils;
import j.g.x.a.preview.ConvPreviewManager;

public final class PreviewMessageRefreshRunnable implements Runnable {
    public final PreviewMessageChecker service;

    public PreviewMessageRefreshRunnable(PreviewMessageChecker previewMessageChecker) {
        this.service = previewMessageChecker;
    }

    @Override
    public final void run() {
        PreviewMessageChecker checker = this.service;
        List<Message2> messages = checker.getConPreViewManager().getMessageList();
        ArrayList<Message2> hiddenMessages = new ArrayList<>();
        for (Message2 message : messages) {
            // A message is selected only when both conditions hold: its type is 10001 and its
            // extensions have no visibility key.
            if (!message.getExt().containsKey("pi:onlookers_visible") && message.getMsgType() == 10001) {
                hiddenMessages.add(message);
            }
        }
        ArrayList<Long> msgIds = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(hiddenMessages, 10));
        for (Message2 message : hiddenMessages) {
            msgIds.add(Long.valueOf(message.getMsgId()));
        }
        IMLog.d("PreviewMessageChecker", "requestUpdateMessage " + msgIds.size());
        if (!msgIds.isEmpty()) {
            // Request the message info in batches of 50 ids
            int lastStart = CoroutineUtils.getProgressionLastElement(0, msgIds.size() - 1, 50);
            if (lastStart >= 0) {
                int start = 0;
                while (true) {
                    int end = start + 50;
                    // Math.min clips the final batch to the list end; subList returns a view of
                    // msgIds, not a new list.
                    List<Long> batch = msgIds.subList(start, Math.min(end, msgIds.size()));
                    ConvPreviewManager manager = checker.getConPreViewManager();
                    PreviewMessageCallback listener = new PreviewMessageCallback(checker);
                    // Each batch gets its own callback and task, so responses arrive separately
                    // per batch.
                    RequestBase<List<Message2>> request = new GetMessagesInfoTask((Listener) listener, false);
                    GetMessagesByIdListRequestBody.Builder requestBuilder = new GetMessagesByIdListRequestBody.Builder();
                    requestBuilder.conversationId = manager.getConId();
                    requestBuilder.conversationShortId = manager.getConvSeq();
                    requestBuilder.conversationType = manager.getConversationType();
                    // Rejects a batch containing a null id before the batch is placed in the
                    // request body.
                    Internal.checkElementsNotNull(batch);
                    requestBuilder.msgIds = batch;
                    GetMessagesByIdListRequestBody messagesInfoRequest = requestBuilder.build();
                    ImRequestBody.ImRequestBodyBuilder bodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
                    bodyBuilder.getMessagesByServerIdListBody = messagesInfoRequest;
                    ImRequestBody body = bodyBuilder.build();
                    request.send(manager.getInboxType(), body, null);
                    if (start == lastStart) {
                        break;
                    }
                    start = end;
                }
            }
        }
        // The refresh task is posted even when nothing was requested, with a delay in milliseconds
        // taken from the IM strategy config value.
        checker.getMainHandler().postDelayed(checker.getRefreshTask(), ((Number) checker.getImStrategyConfigs().getValue()).longValue());
    }
}
