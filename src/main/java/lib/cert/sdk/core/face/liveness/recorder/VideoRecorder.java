package lib.cert.sdk.core.face.liveness.recorder;

/**
 * A recorder of the liveness camera frames into a video file.
 */
public interface VideoRecorder {
    /** Told on the main thread when the recording has started and when its file is complete. */
    interface RecorderListener {
        void onRecordingStart();

        void onRecordingEnd();
    }
}
