package app.looper.monitor;

/**
 * The looper monitor's view of the main thread: the message in dispatch, the last one, how many
 * have finished, and the sample and frame of the current dispatch that the frame monitor reads.
 */
public class MonitorState {
    /**
     * Sample state and frame type of a dispatch that draws a frame (Choreographer's frame message);
     * any other message is TYPE_MESSAGE.
     */
    public static final int TYPE_FRAME = 8;
    public static final int TYPE_MESSAGE = 0;

    public volatile boolean inMessage;
    public volatile String currentMessage = "no message running";
    public volatile String lastMessage;
    public volatile long messageCount;
    public volatile boolean enabled = true;
    /** Set once the first dispatch has begun, so the snapshot holds a sample. */
    public volatile boolean ready;

    public final Snapshot snapshot = new Snapshot();
    public final SampleSource sampleSource = new SourceAdapter(this);
    public final FrameSource frameSource = new FrameSource();

    /**
     * Called at the begin and the end of each dispatch with the dispatch's time: the begin opens a
     * sample and a frame for the current message, the end closes the sample.
     */
    public void dispatchMessage(boolean begin, long timestamp) {
        if (begin) {
            String message = currentMessage;
            int type = message != null && message.contains("Choreographer$FrameDisplayEventReceiver")
                    ? TYPE_FRAME : TYPE_MESSAGE;
            Sample sample = new Sample();
            sample.state = type;
            sample.message = message;
            sample.startTime = timestamp;
            FrameState frame = new FrameState();
            frame.type = type;
            frame.startTime = timestamp;
            snapshot.sample = sample;
            frameSource.frame = frame;
            ready = true;
        } else {
            Sample sample = snapshot.sample;
            if (sample != null) {
                sample.endTime = timestamp;
            }
        }
    }

    public static class Sample {
        public volatile int state;
        public String message;
        public long startTime;
        public long endTime;
    }

    public static class Snapshot {
        public volatile Sample sample;

        public Sample getSample() {
            return sample;
        }
    }

    public static class SampleSource {
    }

    /** The sample source of one monitor state. */
    public static class SourceAdapter extends SampleSource {
        public final MonitorState owner;

        public SourceAdapter(MonitorState owner) {
            this.owner = owner;
        }
    }

    public static class FrameState {
        public int type;
        public long startTime;
        public FrameDetail frameDetail;
    }

    /** Slots of Choreographer's frame info copied out for one frame. */
    public static class FrameDetail {
        public long slot1;
        public long slot5;
        public long slot6;
        public long slot7;
        public long slot8;
    }

    public static class FrameSource {
        public volatile FrameState frame;

        public FrameState currentFrame() {
            return frame;
        }
    }
}
