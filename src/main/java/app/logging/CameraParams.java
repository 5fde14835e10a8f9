package app.logging;

import com.ss.android.ttvecamera.TEFrameSizei;

/**
 * What a camera is opened with: which camera, its facing, the preview size and the callbacks.
 */
public class CameraParams {
    public int cameraId;
    public String cameraKey;
    public int facing;
    public TEFrameSizei previewSize;
    public int rotation;
    public SupportChecker supportChecker;

    public interface SupportChecker {
        boolean isSupported();
    }

    public interface ChooserLink {
        void onFailed(Exception e);
    }

    public interface ParamsApplier {
    }

    public interface PreviewCallback {
    }

    public interface FrameListener {
    }
}
