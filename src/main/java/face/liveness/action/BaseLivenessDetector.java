/*
 * Defines the lifecycle a liveness detector follows: init with a context and options, then feed it
 * frames and face rectangles, reset it between attempts and release it at the end, with int return
 * codes throughout.
 */
package face.liveness.action;

import android.content.Context;
import android.os.Bundle;

import app.photo.model.CertConfig;

public abstract class BaseLivenessDetector {

    abstract public String getHint(int result);

    abstract public String getStatusText();

    abstract public String getFailureMessage(int result);

    abstract public int init(Context context, Bundle options);

    abstract public int setListener(CertConfig parms);

    abstract public int reset();

    public int getResultCode() {
        return 0;
    }

    abstract public int updateFaceRect(int[] rect, float[] attrs);

    abstract public int release();

    abstract public boolean isColorStage();

    abstract public int detectFrame(byte[] rgbaFrame, int frameType, byte[] rgbFrame, int width, int height);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void reportResult(boolean isSuccess, int errCode, String token) {
    }
}
