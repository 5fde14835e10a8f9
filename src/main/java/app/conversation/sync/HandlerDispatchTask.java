/*
 * Runs once a request completes and reports the outcome to the request's queue. It reports failure
 * when the request failed or its handler cannot handle the response, and success otherwise.
 * Requests without a queue are ignored.
 */
package app.conversation.sync;

import app.im.request.RequestItem;

/**
 * 根据请求结果通知所属队列
 */
public class HandlerDispatchTask implements Runnable {

    public final RequestItem request;
    public final RequestBase handler;

    public HandlerDispatchTask(RequestBase handler, RequestItem item) {
        this.handler = handler;
        this.request = item;
    }

    @Override
    public void run() {
        final RequestItem item = request;
        if (item.queue != null) {
            if (!item.isSuccess() || !handler.canHandle(item)) {
                item.queue.onRequestFailure(item);
            } else {
                item.queue.onRequestSuccess(item);
            }
        }
    }
}
