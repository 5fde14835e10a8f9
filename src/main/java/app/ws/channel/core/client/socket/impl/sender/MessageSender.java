package app.ws.channel.core.client.socket.impl.sender;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.WebSocket;
import okio.ByteString;

/**
 * Sends frames over one open websocket. Frames are queued and written on the sender's own
 * executor.
 */
public class MessageSender {

    /** Frame type of a text frame. */
    public static final int TYPE_TEXT = 1;
    /** Frame type of a binary frame. */
    public static final int TYPE_BINARY = 2;

    public final WebSocket webSocket;

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final ConcurrentLinkedQueue<Frame> queue = new ConcurrentLinkedQueue<>();

    public MessageSender(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * Queues a frame; type 1 sends it as text, any other type as binary.
     *
     * @return true when the frame was queued
     */
    public boolean send(ByteString bytes, int type) {
        if (executor.isShutdown()) {
            return false;
        }
        queue.offer(new Frame(bytes, type));
        try {
            executor.execute(new FlushTask());
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * Stops the executor; frames still queued are dropped.
     */
    public void shutdown() {
        queue.clear();
        executor.shutdownNow();
    }

    /**
     * Writes every queued frame to the websocket.
     */
    public class FlushTask implements Runnable {
        @Override
        public void run() {
            Frame frame;
            while ((frame = queue.poll()) != null) {
                if (frame.type == TYPE_TEXT) {
                    webSocket.send(frame.bytes.utf8());
                } else {
                    webSocket.send(frame.bytes);
                }
            }
        }
    }

    private static class Frame {
        final ByteString bytes;
        final int type;

        Frame(ByteString bytes, int type) {
            this.bytes = bytes;
            this.type = type;
        }
    }
}
