/*
 * Sends the recorded video path to the detector's event sink with code 3; it serves as the delayed
 * upload retry.
 */
package face.liveness.action;

public class VideoUploadRunnable implements Runnable {

    public final ActionLivenessDetector2 detector;

    public VideoUploadRunnable(ActionLivenessDetector2 detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.eventSink.onEvent(detector.videoPath, 3);
    }
}
