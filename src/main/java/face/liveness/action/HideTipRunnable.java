/*
 * Hides the detector's tip view, clearing the digit string; finishRecording posts this when a
 * recording stops.
 */
package face.liveness.action;

import android.view.View;

public class HideTipRunnable implements Runnable {

    public final ActionLivenessDetector2 detector;

    public HideTipRunnable(ActionLivenessDetector2 detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.tipView.setVisibility(View.GONE);
    }
}
