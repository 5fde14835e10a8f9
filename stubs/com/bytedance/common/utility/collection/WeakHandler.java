// Stand-in for the maker's common utility library (com.bytedance.common.utility, not served by any
// registry): a Handler that holds its message receiver weakly and hands each message to it.
package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    /**
     * Receives the messages of a WeakHandler.
     */
    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> receiver;

    /**
     * Runs on the looper of the calling thread.
     */
    public WeakHandler(IHandler handler) {
        receiver = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        receiver = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the receiver is collected, messages are dropped.
        IHandler handler = receiver.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
