/*
 * Supplies frames through a single ImageReader. selectOutputSize matches the requested pixel
 * format against the device's output formats, falls back to YUV_420_888, and feeds the matching
 * sizes to configure. configure recreates the reader and installs a callback on the camera's
 * handler. Each image is copied into a FrameData with the camera's frame index and zoom, passed to
 * the listener, and closed.
 */
package app.camera.provider;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Size;
import android.view.Surface;

import com.ss.android.ttvecamera.TEFrameSizei;

import app.logging.CameraBase2;
import app.logging.FrameData;
import app.logging.FrameSizeUtils;
import app.logging.ImagePlaneHolder;

import java.util.List;

public class ImageReaderProvider extends CameraProvider {
    public ImageReader imageReader;

    /**
     * Base Constructor.
     */
    public ImageReaderProvider(final ProviderFactory.ProviderSettings settings, final CameraBase2 camera) {
        super(settings, camera);
    }

    /**
     * Assistant method for image reader release.
     */
    @Override
    public void resetListener() {
        // Closing and clearing the reader makes getSurface return null until configure runs again.
        super.resetListener();
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public Surface getSurface() {
        return imageReader != null ? imageReader.getSurface() : null;
    }

    @Override
    public int selectOutputSize(final StreamConfigurationMap streamConfigurationMap, final TEFrameSizei outputSize) {
        int[] outputFormats = streamConfigurationMap.getOutputFormats();
        int format = FrameData.toImageFormat(pixelFormat);
        int realOutputFormat = 0;
        for (int i : outputFormats) {
            if (i == format) {
                realOutputFormat = i;
                break;
            }
        }
        // Zero means no advertised format matched; pixelFormat is rewritten too, so frames are
        // labelled with the format actually delivered.
        if (realOutputFormat == 0) {
            realOutputFormat = ImageFormat.YUV_420_888;
            pixelFormat = FrameData.PixelFormat.PIXEL_FORMAT_YUV420;
        }

        Size[] sizes = streamConfigurationMap.getOutputSizes(realOutputFormat);
        List<TEFrameSizei> frameSizes = toFrameSizes(sizes);
        configure(frameSizes, outputSize);

        // Always 0; configure's result is not checked.
        return 0;
    }

    @Override
    public int configure(final List<TEFrameSizei> outputSizes, final TEFrameSizei outSize) {
        if (outputSizes != null && outputSizes.size() > 0) {
            // The target passed to chooseFrameSize is the current frameSize, not outSize.
            frameSize = FrameSizeUtils.chooseFrameSize(outputSizes, frameSize);
        }
        if (imageReader != null) {
            // Closing the old reader first releases its images and surface before the replacement
            // is built.
            imageReader.close();
        }
        // maxImages 1: only one image may be open at a time, so each must be closed before the
        // next can be acquired.
        imageReader = ImageReader.newInstance(frameSize.OooO0oO, frameSize.OooO0oo,
                FrameData.toImageFormat(pixelFormat), 1);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Takes the newest queued image and discards older ones, which keeps latency low
                // when the handler falls behind.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                try {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    FrameData frame = new FrameData(width, height, System.currentTimeMillis() * 1000); // us
                    ImagePlaneHolder holder = new ImagePlaneHolder(image.getPlanes());
                    frame.fillPlanes(holder, camera.takeFrameIndex(), pixelFormat, camera.currentZoom);
                    if (listener != null) {
                        listener.onFrameCaptured(frame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    image.close();
                }
            }
        }, camera.handler);

        return 0;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public int getBufferCount() {
        return 2;
    }
}
