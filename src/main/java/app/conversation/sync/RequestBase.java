package app.conversation.sync;

import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.event.listener.Listener;
import app.im.model.IMError;
import app.im.proto.request.ImRequest;
import app.im.proto.request.ImRequestBody;
import app.im.request.RequestItem;
import app.im.request.RequestManagerFactory;
import app.im.request.manager.RequestManagerEntry;
import im.link.LinkLog;
import im.link.WeakMessageHandler;
import im.session.base.ImErrorCodes;

/**
 * Base of the IM command handlers: send wraps a request body into an ImRequest with the handler's
 * cmd and a fresh sequence id and hands it to the request managers; the result comes back through
 * RESULT_HANDLER (the managers' postResult target) to the handler that sent it, whose dispatch
 * processes it and then runs a HandlerDispatchTask that reports the outcome to the caller's
 * RequestCallback.
 */
public abstract class RequestBase<T> {

    /** Sequence ids of requests sent by this process; the first request gets 1. */
    public static final AtomicLong SEQ_ID = new AtomicLong(0);

    /**
     * Target of the request managers' postResult (setCallback): delivers each finished RequestItem
     * on the main thread to the handler that sent it.
     */
    public static final WeakMessageHandler RESULT_HANDLER;
    private static final WeakMessageHandler.MessageCallback RESULT_CALLBACK = new WeakMessageHandler.MessageCallback() {
        @Override
        public void handleMsg(Message msg) {
            if (msg.obj instanceof RequestItem) {
                RequestItem item = (RequestItem) msg.obj;
                if (item.session != null) {
                    item.session.onResult(item);
                }
            }
        }
    };

    static {
        // The handler keeps its callback weakly; RESULT_CALLBACK is held strongly above.
        RESULT_HANDLER = new WeakMessageHandler(Looper.getMainLooper(), RESULT_CALLBACK);
    }

    /** Status of an item that no request manager took. */
    public static final int NO_MANAGER = -1;

    public final int cmd;
    public Listener<T> listener;

    public RequestBase(int cmd) {
        this(cmd, null);
    }

    public RequestBase(int cmd, Listener<T> listener) {
        this.cmd = cmd;
        this.listener = listener;
    }

    /**
     * Whether the handler needs the server's response to complete its work (the sync and init
     * handlers say so). No part of the transport reads it: every item is dispatched back.
     */
    public boolean requiresResponse() {
        return false;
    }

    /** Whether the response of the item carries what this handler needs. */
    public abstract boolean canHandle(RequestItem item);

    /** Processes the finished item; next reports the outcome to the caller's RequestCallback. */
    public abstract void dispatch(RequestItem item, Runnable next);

    /** Called with each finished item this handler sent. */
    public void onResult(RequestItem item) {
        dispatch(item, new HandlerDispatchTask(this, item));
    }

    /** The failure of the item as listeners receive it: transport error first, then body status. */
    public static IMError toError(RequestItem item) {
        int code = item.errorCode != ImErrorCodes.SUCCESS ? item.errorCode : item.getStatus();
        return new IMError(code, item.getErrorDesc(), item.getLogId());
    }

    /** Reports a failed item to the listener, if any. */
    public void handleResult(RequestItem item) {
        if (listener != null) {
            listener.onResult(toError(item));
        }
    }

    /**
     * Sends body with this handler's cmd; args travel with the item (item.args) back to dispatch.
     * Returns the request's sequence id, or -1 when no request manager takes it (the item is then
     * failed at once).
     */
    public long send(int inboxType, ImRequestBody body, app.im.request.RequestCallback callback, Object... args) {
        long seqId = SEQ_ID.incrementAndGet();
        ImRequest.ImRequestBuilder builder = new ImRequest.ImRequestBuilder();
        builder.cmd = cmd;
        builder.sequenceId = seqId;
        builder.inboxType = inboxType;
        builder.body = body;
        RequestItem item = new RequestItem(seqId, this);
        item.request = builder.build();
        item.args = args;
        item.queue = callback;
        // Requests go out through the IM client (ImContext.wsClient), which exists once IM is set up
        // for the signed-in user; before that no manager takes the item and it fails here.
        List<RequestManagerEntry> entries = im.session.base.ImContext.getInstance().wsClient == null
                ? java.util.Collections.<RequestManagerEntry>emptyList()
                : RequestManagerFactory.getInstance().requestManagers;
        for (RequestManagerEntry entry : entries) {
            if (entry != null && entry.accepts(item)) {
                entry.getManager().enqueue(item);
                return seqId;
            }
        }
        LinkLog.logDebug("RequestBase no request manager for cmd:" + cmd);
        // -1: a local failure, no response came from the server.
        item.buildResponse(NO_MANAGER, "no request manager");
        onResult(item);
        return -1;
    }
}
