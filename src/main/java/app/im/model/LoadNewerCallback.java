/*
 * Handles the list returned when newer messages are loaded up to the end of a conversation. It
 * marks the model as having reached the end, reverses the list, and appends it to the model's
 * message list. It then clears the loading flag, notifies observers, dispatches the messages,
 * refreshes the cursor for the model's cid, and finally signals the optional listener.
 */
package app.im.model;

import app.event.listener.Listener;
import app.util.CommonUtils;
import im.link.LinkLog;
import im.order.Callback2;

import java.util.Collections;
import java.util.List;

public class LoadNewerCallback implements Callback2 {
    public final MessageModel model;
    public final Listener callback;

    public LoadNewerCallback(MessageModel model, Listener iMCallback) {
        this.model = model;
        this.callback = iMCallback;
    }

    @Override
    public void onCallback(Object obj) {
        // The result object must be a List, or this cast throws ClassCastException.
        List list = (List) obj;
        LinkLog.logDebug("MessageModel onPerformLoadNewerToEnd onCallback");
        this.model.reachedEnd = true;
        LinkLog.logDebug(CommonUtils.newBuilderWithText("MessageModel onPerformLoadNewerToEnd, result:").append(list.size()).toString());
        // The list is reversed in place, so the same reversed list is both appended and dispatched
        // below.
        Collections.reverse(list);
        this.model.messageList.addList(list);
        // Loading is cleared before notifyChanged, so observers notified there see the load as
        // finished.
        this.model.loading = false;
        this.model.notifyChanged();
        MessageModel messageModel = this.model;
        messageModel.dispatchMessages(list, true);
        messageModel.refreshCursor(messageModel.cid);
        Listener iMCallback = this.callback;
        // The listener is optional; when present it gets a null event, which only signals
        // completion.
        if (iMCallback != null) {
            iMCallback.onEvent(null);
        }
    }
}
