/*
 * Request manager that dispatches each item as soon as it is sent, recording it in the base
 * class's pending list.
 */
package app.im.request;

import im.link.WeakMessageHandler;

public class ParallelRequestManager extends BaseRequestManager implements WeakMessageHandler.MessageCallback {
    @Override
    public void retry(RequestItem requestItem) {
        // An item that is no longer in the pending list is not resent.
        if(super.pendingRequests.contains(requestItem)) {
            dispatchSend(requestItem);
        }
    }

    @Override
    public void doSend(RequestItem requestItem) {
        // The contains check keeps an item that is sent twice from appearing twice in the pending
        // list.
        if(!super.pendingRequests.contains(requestItem)) {
            super.pendingRequests.add(requestItem);
        }
        dispatchSend(requestItem);
    }

    @Override
    public void handleTimeout(RequestItem requestItem) {
        super.handleTimeout(requestItem);
        cancelItem(requestItem);
    }

    @Override
    public String getTagPrefix() {
        return "ParallelRequestManager";
    }

    @Override
    public String getName() {
        return "IM-REQUEST-QUEUE-P";
    }
}
