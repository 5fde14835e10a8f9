/*
 * A Handler that delivers messages on the given looper to a callback it holds only weakly, so the
 * handler does not keep that callback alive. Once the callback is collected, or when a message is
 * null, incoming messages are dropped.
 */
package im.link;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {

    public WeakReference<MessageCallback> callbackRef;

    public WeakMessageHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if (callback == null || msg == null) {
            return ;
        }

        callback.handleMsg(msg);
    }

    public interface  MessageCallback {
        void handleMsg(Message msg);
    }
}
