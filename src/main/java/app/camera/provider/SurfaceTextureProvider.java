/*
 * Delivers camera frames as texture references for the Recorder pixel format. The constructor
 * wraps the settings' SurfaceTexture in a Surface for the camera to draw into. configure sizes the
 * texture's buffers and registers a frame-available listener on the camera's handler. Each
 * notification builds a FrameData carrying the texture id, the texture's transform matrix and
 * timestamp, and the camera's frame index and zoom.
 */
package app.camera.provider;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;

import com.ss.android.ttvecamera.TEFrameSizei;

import app.logging.CameraBase2;
import app.logging.FrameData;
import app.logging.FrameSizeUtils;

import java.util.List;

public class SurfaceTextureProvider extends CameraProvider {
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public int textureOES;
    /**
     * One 4x4 matrix array is reused for every frame and refilled by getTransformMatrix before
     * each FrameData is built.
     */
    public float[] transformMatrix = new float[16];

    /**
     * 对 RecordFrame 的回调进行初始化
     */
    public SurfaceTextureProvider(ProviderFactory.ProviderSettings settings, CameraBase2 camera) {
        super(settings, camera);
        surfaceTexture = settings.surfaceTexture;
        textureOES = settings.textureOES;
        // Requires a non-null SurfaceTexture in the settings.
        surface = new Surface(settings.surfaceTexture);
    }

    @Override
    public void resetListener() {
        // A released Surface cannot be drawn into again; getSurface returns null afterwards.
        super.resetListener();
        // must release surface
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public Surface getDefaultSurface() {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int selectOutputSize(final StreamConfigurationMap streamConfigurationMap, final TEFrameSizei outputSize) {
        // Sizes come from the SurfaceTexture target class, so no pixel-format matching or fallback
        // happens here.
        Size[] sizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
        List<TEFrameSizei> frameSizes = toFrameSizes(sizes);
        configure(frameSizes, outputSize);

        return 0;
    }

    @Override
    public int configure(final List<TEFrameSizei> outputSizes, final TEFrameSizei outSize) {
        if (outputSizes != null && outputSizes.size() > 0) {
            frameSize = FrameSizeUtils.chooseFrameSize(outputSizes, frameSize);
        }
        surfaceTexture.setDefaultBufferSize(frameSize.OooO0oO, frameSize.OooO0oo);

        SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // A null camera drops the notification, since the frame index and zoom come from
                // it.
                if (camera == null) {
                    return;
                }

                surfaceTexture.getTransformMatrix(transformMatrix);
                // The timestamp comes from the SurfaceTexture, in nanoseconds per its API, unlike
                // the wall-clock microseconds used by the reader providers.
                FrameData frame = new FrameData(frameSize.OooO0oO, frameSize.OooO0oo, surfaceTexture.getTimestamp());
                frame.fillTexture(textureOES, camera.takeFrameIndex(),
                        transformMatrix, pixelFormat, camera.currentZoom);
                if (listener != null) {
                    listener.onFrameCaptured(frame);
                }
            }
        };

        surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener, camera.handler);
        return 0;
    }

    @Override
    public int getBufferCount() {
        return 16;
    }

}
