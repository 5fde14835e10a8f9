/*
 * Merges extension data from updated messages into the matching messages held by the preview
 * manager, matched by message id. It then notifies every preview listener once with the merged
 * local copies.
 */
package app.im.presenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.im.model.Message2;
import app.im.service.MessageListener;

public final class MessageExtSyncRunnable implements Runnable {
    public final List<Message2> messages;
    public final PreviewMessageChecker service;

    public MessageExtSyncRunnable(List<Message2> list, PreviewMessageChecker previewMessageChecker) {
        this.messages = list;
        this.service = previewMessageChecker;
    }

    @Override
    public final void run() {
        List<Message2> updatedMessages = this.messages;
        PreviewMessageChecker checker = this.service;
        ArrayList<Message2> changed = new ArrayList<>();
        if (updatedMessages != null) {
            // Each update scans the whole local list, so cost grows with both list sizes. Updates
            // with no local match are dropped, and a duplicate id adds the same local message
            // twice.
            for (Message2 message : updatedMessages) {
                Message2 local = null;
                for (Message2 candidate : checker.getConPreViewManager().getMessageList()) {
                    if (candidate.getMsgId() == message.getMsgId()) {
                        local = candidate;
                        break;
                    }
                }
                if (local != null) {
                    checker.mergeExtensions(local, local.getExt(), message.getExt());
                    changed.add(local);
                }
            }
        }
        // Listeners are called only when at least one message matched; a null or fully unmatched
        // list triggers no callback.
        if (!changed.isEmpty()) {
            Iterator<MessageListener> iterator = checker.getPreviewMessages().iterator();
            while (iterator.hasNext()) {
                iterator.next().onMessages(changed);
            }
        }
    }
}
