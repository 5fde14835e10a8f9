/*
 * Sends requests one at a time. waitingItem holds the request that was sent and is still waiting,
 * and sendNextRequest dispatches the head of pendingRequests only while waitingItem is empty.
 * Retry, timeout, cancel and cancel-with-notify each clear waitingItem and call sendNextRequest so
 * the queue moves on; retry and timeout do this only for the waiting item itself. clearPending
 * empties both the queue and waitingItem.
 */
package app.im.request;

import android.os.SystemClock;

import im.link.LinkLog;
import im.link.WeakMessageHandler;

public final class RequestQueue extends BaseRequestManager implements WeakMessageHandler.MessageCallback {
    public RequestItem waitingItem;

    @Override 
    public void clearPending() {
        pendingRequests.clear();
        waitingItem = null;
    }

    @Override 
    public void retry(RequestItem requestItem) {
        if (requestItem == waitingItem) {
            waitingItem = null;
            sendNextRequest();
        }
    }

    @Override 
    public void doSend(RequestItem requestItem) {
        if (!pendingRequests.contains(requestItem)) {
            pendingRequests.add(requestItem);
            requestItem.enqueueTime = SystemClock.uptimeMillis();
        }
        boolean isQueueHead = false;
        if (!pendingRequests.isEmpty()) {
            RequestItem headItem = pendingRequests.peek();
            // The head is matched by seqId, not by identity. An item that is not the head stays
            // queued until a later sendNextRequest reaches it.
            if (headItem != null && headItem.seqId == requestItem.seqId) {
                isQueueHead = true;
            }
        }
        if (isQueueHead) {
            sendNextRequest();
        }
    }

    @Override 
    public void handleTimeout(RequestItem requestItem) {
        super.handleTimeout(requestItem);
        if (requestItem == waitingItem) {
            super.cancelItem(requestItem);
            waitingItem = null;
            sendNextRequest();
        }
    }

    @Override 
    public void cancelItem(RequestItem requestItem) {
        // waitingItem is cleared whichever item was cancelled, which lets the current head go out
        // next.
        super.cancelItem(requestItem);
        waitingItem = null;
        sendNextRequest();
    }

    @Override 
    public void cancelAndNotify(RequestItem requestItem) {
        super.cancelAndNotify(requestItem);
        waitingItem = null;
        sendNextRequest();
    }

    @Override 
    public String getName() {
        return "IM-REQUEST-QUEUE-S";
    }

    // Sends the queue head unless a request is still awaiting its response.
    public final synchronized void sendNextRequest() {
        if (pendingRequests.isEmpty()) {
            LinkLog.logDebug(getTagPrefix() + "sendNextRequest, mQueue empty");
        } else if (waitingItem != null) {
            LinkLog.logDebug(getTagPrefix() + "sendNextRequest, has waitingItem");
        } else {
            RequestItem nextItem = pendingRequests.peek();
            // Guards against peek returning null, so that waitingItem is never set to null while
            // sends are still blocked.
            if (nextItem == null) {
                LinkLog.logDebug(getTagPrefix() + "sendNextRequest, peeked item null");
                return;
            }
            // sendTime is set once, so a head that goes out again after a retry or timeout keeps
            // its first send time.
            if (nextItem.sendTime <= 0) {
                nextItem.sendTime = SystemClock.uptimeMillis();
            }
            // The head is only peeked here, not removed. waitingItem then blocks further sends
            // from this method until it is cleared.
            waitingItem = nextItem;
            dispatchSend(nextItem);
        }
    }
}
