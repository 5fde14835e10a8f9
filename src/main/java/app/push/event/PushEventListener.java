package app.push.event;

import com.bytedance.push.PushBody;

import service.Service2;

/**
 * Looks up pushes that were received earlier, e.g. the one that a withdraw push takes back.
 */
public interface PushEventListener extends Service2 {
    /**
     * The push received under this message id, or null.
     */
    PushBody getPushBody(long messageId);

    /**
     * The channel that the push came through, 0 when unknown.
     */
    int getPushChannel(PushBody pushBody);
}
