/*
 * A Handler that holds its listener only through a WeakReference, so pending messages do not keep
 * the listener reachable. Messages that arrive after the listener has been collected are dropped.
 */
package app.download.watchdog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler2 extends Handler {
    public interface MessageListener {
        void handleMsg(Message msg);
    }

    public final WeakReference<WeakHandler2.MessageListener> listenerRef;

    public WeakHandler2(Looper looper, WeakHandler2.MessageListener messageListener) {
        super(looper);
        listenerRef = new WeakReference<>(messageListener);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandler2.MessageListener messageListener = this.listenerRef.get();
        // Null messages are skipped as well.
        if(messageListener != null && msg != null) {
            messageListener.handleMsg(msg);
        }

    }
}
