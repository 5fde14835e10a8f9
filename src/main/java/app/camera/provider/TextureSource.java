/*
 * Feeds camera frames through a SurfaceTexture tied to an OES texture. The constructor wraps the
 * given SurfaceTexture in a Surface for the camera to draw into. selectOutputSize reads the sizes
 * the device supports for SurfaceTexture output and hands them to configure. configure picks a
 * frame size, sizes the texture's buffers and installs frameListener on the camera's handler. For
 * each frame that becomes available, the listener packs the texture id, transform matrix,
 * timestamp and zoom into a FrameData and passes it to the current listener.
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

/**
 * getSurface returns the Surface built here until resetListener releases it; after that it returns
 * null.
 */
public class TextureSource extends CameraProvider {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public float[] transformMatrix = new float[16];
    public int textureId;
    public TextureSource(ProviderFactory.ProviderSettings settings, CameraBase2 camera) {
        super(settings, camera);
        this.surfaceTexture = settings.surfaceTexture;
        this.textureId = settings.textureOES;
        this.surface = new Surface(surfaceTexture);
    }

    @Override
    public void resetListener() {
        super.resetListener();
        // Null check makes a second resetListener call harmless, since the Surface was already
        // released and cleared.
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
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int selectOutputSize(StreamConfigurationMap configMap, TEFrameSizei ratio) {
        Size[] rawSizes = configMap.getOutputSizes(SurfaceTexture.class);
        List<TEFrameSizei> previewSizes = toFrameSizes(rawSizes);
        configure(previewSizes, ratio);
        // The result of configure is ignored, so this always reports 0.
        return 0;
    }

    @Override
    public int configure(List<TEFrameSizei> rawSizes, TEFrameSizei ratio) {
        // Prefer the size chosen by the camera mode, otherwise fall back to the closest supported one.
        if (rawSizes != null && rawSizes.size() > 0) {
            if (this.cameraMode != null) {
                // A null result from the camera mode falls through to the same nearest-size choice
                // used when there is no camera mode.
                TEFrameSizei frameSize = this.cameraMode.selectSize(rawSizes);
                if (frameSize != null) {
                    this.frameSize = frameSize;
                } else {
                    this.frameSize = FrameSizeUtils.chooseFrameSize(rawSizes, this.frameSize);
                }
            } else {
                this.frameSize = FrameSizeUtils.chooseFrameSize(rawSizes, this.frameSize);
            }
        }
        // The buffer size is set before the listener is attached, so delivered frames match the
        // size chosen above.
        surfaceTexture.setDefaultBufferSize(this.frameSize.OooO0oO, this.frameSize.OooO0oo);
        // onFrameAvailable runs on the thread of camera.handler, not on the thread that called
        // configure.
        surfaceTexture.setOnFrameAvailableListener(frameListener, camera.handler);
        return 0;
    }

    @Override
    public int getBufferCount() {
        return 1;
    }

    /**
     * As a field initializer this exists before the constructor body runs, so configure can always
     * attach it.
     */
    public SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // With no camera the callback returns early and builds no FrameData.
            if (camera == null) {
                return;
            }

            // Fills the shared 16-element transformMatrix in place, and the same array is reused
            // for every frame.
            surfaceTexture.getTransformMatrix(transformMatrix);
            FrameData frameData = new FrameData(frameSize.OooO0oO, frameSize.OooO0oo, surfaceTexture.getTimestamp());
            frameData.fillTexture(textureId, camera.takeFrameIndex(), transformMatrix, pixelFormat, camera.currentZoom);

            // The listener is read once into a local, so the null check and the call use the same
            // reference.
            FrameListener frameListener = TextureSource.this.listener;
            if (frameListener != null) {
                frameListener.onFrameCaptured(frameData);
            }
        }
    };
}
