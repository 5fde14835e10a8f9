/*
 * Turns frames from the android.hardware.Camera preview callback into NV21 FrameData for the
 * shared listener. configure sizes the SurfaceTexture taken from the settings and builds the
 * PreviewCallback. getCallbackBuffers supplies byte arrays sized for one NV21 frame. The first
 * three frames may be screened. Each frame that passes is tagged with the camera's frame index and
 * rotation and sent to the listener, and its buffer is handed back to the camera.
 */
package app.camera.provider;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.ss.android.ttvecamera.TEFrameSizei;

import app.logging.CameraBase2;
import app.logging.FrameData;
import app.logging.FrameSizeUtils;
import app.logging.Logger2;

import java.util.List;

public class CameraPreviewProvider extends CameraProvider {
    public static final String TAG = "a";

    /**
     * Built by configure; this class never passes it to a Camera itself.
     */
    public Camera.PreviewCallback previewCallback;
    public SurfaceTexture surfaceTexture;
    public byte[][] callbackBuffers = null;
    public int callbackBufferSize = 0;
    public int frameCheckCount = 0;

    /**
     * preview provider.
     */
    public CameraPreviewProvider(final ProviderFactory.ProviderSettings settings, final CameraBase2 camera) {
        super(settings, camera);
        this.surfaceTexture = settings.surfaceTexture;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int configure(List<TEFrameSizei> outputSizes, TEFrameSizei outSize) {
        // With no candidate sizes, the frameSize from the settings is kept.
        if (outputSizes != null && outputSizes.size() > 0) {
            frameSize = FrameSizeUtils.chooseFrameSize(outputSizes, outSize);
        }
        surfaceTexture.setDefaultBufferSize(frameSize.OooO0oO, frameSize.OooO0oo);
        previewCallback = new Camera.PreviewCallback() {

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // True means the frame is judged invalid and dropped; its buffer is still
                // re-queued below.
                boolean ret = checkPreviewData(data);
                if (!ret) {
                    FrameData frame = new FrameData(frameSize.OooO0oO, frameSize.OooO0oo, System.currentTimeMillis() * 1000);
                    frame.fillBytes(data, CameraPreviewProvider.this.camera.takeFrameIndex(), FrameData.PixelFormat.PIXEL_FORMAT_NV21, CameraPreviewProvider.this.camera.params.rotation);
                    if (listener != null) {
                        listener.onFrameCaptured(frame);
                    }
                }
                // Hands the same array back so the camera can fill it again.
                if (camera != null) {
                    camera.addCallbackBuffer(data);
                }
            }

            private boolean checkPreviewData(byte[] data) {
                int length = data != null ? data.length : 0;
                final boolean needCheck = length > 0 && frameSize != null && frameCheckCount < 3;
                if (!needCheck) {
                    return false;
                }
                frameCheckCount++;

                // 只检查前 3 帧
                final int mSize = frameSize.OooO0oO * frameSize.OooO0oo;
                // A buffer shorter than OooO0oO * OooO0oo bytes cannot hold the frame and counts
                // as invalid.
                if (mSize > length) {
                    Logger2.logError(TAG, "checkPreviewData failed: mSize: " + frameSize + ", length: " + length);
                    return true;
                }

                // 均匀采样 300 个 Y 和 300 个 UV，全部相同则认为是无效帧
                final int skip = mSize / 300;
                final int checkV = skip / 2;
                byte needy = data[0];
                byte needuv = data[mSize];
                for (int i = 0; i < 300; ++i) {
                    if (needy != data[i * skip] || needuv != data[i * checkV + mSize]) {
                        return false;
                    }
                }
                return true;
            }
        };
        return 0;
    }

    public byte[][] getCallbackBuffers(int count) {
        // A full Y plane plus a half-size interleaved chroma plane, hence 3/2: OooO0oO 640 and
        // OooO0oo 480 need 460800 bytes.
        int bufferSize = frameSize.OooO0oO * frameSize.OooO0oo * 3 / 2;
        Logger2.logDebug(TAG, "getBuffers current bufferSize: " + bufferSize + " mCallbackBytebufferSize:" +
                callbackBufferSize);
        // Reallocates only when the needed size grows or nothing was allocated yet; otherwise the
        // earlier arrays are returned and count is ignored.
        if (bufferSize > callbackBufferSize || callbackBufferSize == 0) {
            // new buffers.
            callbackBuffers = new byte[count][bufferSize];
            Logger2.logDebug(TAG, "new mCallbackBytebuffer size :" + bufferSize);
            callbackBufferSize = bufferSize;
        }
        return callbackBuffers;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public int getBufferCount() {
        return 4;
    }

}
