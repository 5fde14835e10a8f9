/*
 * Consumer loop for the dispatcher's frame queue. It blocks on take(), hands each frame to
 * dispatchMessage, and ignores failures per frame. An interrupt ends the loop, either through the
 * check or because take() throws. The shared running flag is then cleared, so the next enqueued
 * frame resubmits the task.
 */
package app.ws.registry;

import com.bytedance.common.wschannel.server.WsChannelService;

/**
 * 消息分发
 * 将消息路由到 WsClientService
 */
public class MessageDispatchLoop implements Runnable {

    public final ServiceChannelDispatcher dispatcher;

    public MessageDispatchLoop(ServiceChannelDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {
            Thread.currentThread().setName("MessageDispatcher");
            while (!Thread.interrupted()) {
                ServiceChannelDispatcher.running.getAndSet(true);
                WsChannelService.ReceivedFrame frame = dispatcher.messageQueue.take();
                try {
                    dispatcher.dispatchMessage(frame);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        ServiceChannelDispatcher.running.getAndSet(false);
    }
}
