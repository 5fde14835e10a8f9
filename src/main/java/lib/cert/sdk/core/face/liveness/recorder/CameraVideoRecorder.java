package lib.cert.sdk.core.face.liveness.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the frames the liveness detector hands over (through frameProcessor) into an mp4.
 * prepare sets up the encoder for one file, start begins it, stop finishes it; the listener hears
 * about start and end on the main thread. prepared is true while the recorder is free for a new
 * recording (from construction, and again once a file is complete).
 */
public class CameraVideoRecorder implements VideoRecorder {
    private static final String TAG = "CameraVideoRecorder";

    public volatile RecorderListener listener;
    public volatile FrameProcessor frameProcessor;
    public volatile boolean prepared = true;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sets up a recording of width x height frames at frameRate into path. */
    public void prepare(Context context, final int width, final int height, final String path, final int frameRate) {
        prepared = false;
        try {
            frameProcessor = new FrameProcessor(width, height, frameRate, path);
        } catch (Exception e) {
            Log.e(TAG, "prepare failed", e);
            frameProcessor = null;
            prepared = true;
        }
    }

    /** Starts the prepared recording; nothing happens when prepare failed. */
    public void start() {
        final FrameProcessor processor = frameProcessor;
        if (processor == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    processor.start();
                } catch (Exception e) {
                    Log.e(TAG, "start failed", e);
                    frameProcessor = null;
                    prepared = true;
                    return;
                }
                notifyListener(true);
            }
        });
    }

    /** Finishes the file; the listener's onRecordingEnd follows once it is complete. */
    public void stop() {
        final FrameProcessor processor = frameProcessor;
        if (processor == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                processor.finish();
                if (frameProcessor == processor) {
                    frameProcessor = null;
                }
                prepared = true;
                notifyListener(false);
            }
        });
    }

    private void notifyListener(final boolean started) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RecorderListener l = listener;
                if (l == null) {
                    return;
                }
                if (started) {
                    l.onRecordingStart();
                } else {
                    l.onRecordingEnd();
                }
            }
        });
    }
}
