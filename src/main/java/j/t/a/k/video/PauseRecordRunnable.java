/*
 * When run, reads the owning fragment's current camera renderer and stops the recording of its
 * frame processor. It does so only when that processor is an ActionLivenessDetector3; a null
 * renderer or any other processor type makes it do nothing.
 */
package j.t.a.k.video;

import face.liveness.action.ActionLivenessDetector3;
import face.liveness.action.BaseLivenessDetector;
import app.camera.render.CameraRenderer;

public class PauseRecordRunnable implements Runnable {
    /**
     * The renderer is read from this fragment each time run is called, so a renderer created or
     * replaced after construction is the one used.
     */
    public final VideoRecordFragment owner;

    public PauseRecordRunnable(VideoRecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CameraRenderer renderer = owner.recorder;
        if (renderer != null) {
            BaseLivenessDetector livenessDetector = renderer.processor;
            if (livenessDetector instanceof ActionLivenessDetector3) {
                ((ActionLivenessDetector3) livenessDetector).stopRecording(true);
            }
        }
    }
}
