/*
 * Listener that records how long a conversation load took on the loader's timing, using
 * SystemClock.uptimeMillis minus startMillis, and then has the loader notify the callback. Success
 * and error are handled alike, and the loaded conversation is not used.
 */
package app.conversation.sync;

import android.os.SystemClock;

import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.IMError;
import app.im.model.Message2;

public class LoadTimingCallback implements Listener {
    public final ConversationLoader loader;
    public final long startMillis;
    public final Message2 callback;

    public LoadTimingCallback(ConversationLoader loader, long startMillis, Message2 callback) {
        this.loader = loader;
        this.startMillis = startMillis;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        Conversation conversation = (Conversation) result;
        // The end time comes from uptimeMillis, so startMillis must come from the same clock for
        // the duration to hold.
        this.loader.timing.durationMillis = SystemClock.uptimeMillis() - this.startMillis;
        this.loader.notifyResult(this.callback);
    }

    @Override
    public void onResult(IMError error) {
        this.loader.timing.durationMillis = SystemClock.uptimeMillis() - this.startMillis;
        this.loader.notifyResult(this.callback);
    }
}
