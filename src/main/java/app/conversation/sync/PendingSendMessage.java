package app.conversation.sync;

import android.os.SystemClock;

import app.im.request.RequestItem;

/**
 * A message send still in flight: the request item that carries it. Cancelling the send marks
 * that item cancelled.
 */
public class PendingSendMessage {

    public final RequestItem requestItem;

    /** Timing of the local save of the message this send carries (SaveMessageTask). */
    public final SaveTiming sendResult = new SaveTiming();

    public PendingSendMessage(RequestItem requestItem) {
        this.requestItem = requestItem;
    }

    /**
     * SystemClock.uptimeMillis() milestones of the local save: startMillis when the send was
     * created, durationMillis from then until the save task started, endMillis when it finished.
     */
    public static class SaveTiming {
        public long startMillis = SystemClock.uptimeMillis();
        public long durationMillis;
        public long endMillis;
    }
}
