package app.push.event;

import android.util.LruCache;

import com.bytedance.push.PushBody;

/**
 * Remembers the recent pushes this process showed, with the channel each came through, so a
 * withdraw push can find the push it takes back.
 */
public class PushEventHandler implements PushEventListener {

    private static final LruCache<Long, PushBody> bodies = new LruCache<>(64);
    private static final LruCache<PushBody, Integer> channels = new LruCache<>(64);

    /**
     * Called for each push that is shown.
     */
    public static void record(PushBody body, int channel) {
        if (body == null) return;
        bodies.put(body.messageId, body);
        channels.put(body, channel);
    }

    @Override
    public PushBody getPushBody(long messageId) {
        return bodies.get(messageId);
    }

    @Override
    public int getPushChannel(PushBody pushBody) {
        if (pushBody == null) return 0;
        Integer channel = channels.get(pushBody);
        return channel == null ? 0 : channel;
    }
}
