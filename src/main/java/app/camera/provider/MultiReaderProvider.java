/*
 * Exposes several ImageReader surfaces at once, optionally alongside a preview SurfaceTexture. The
 * constructor sizes the surfaces array and puts the texture's Surface in slot 0. configure then
 * creates imageReaderCount readers of the chosen size and format and stores each reader's Surface
 * after that slot. Every reader reports its images to the same listener on the camera's handler.
 * resetListener closes all readers and releases the texture Surface.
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

public class MultiReaderProvider extends CameraProvider {

    public Surface[] surfaces;
    public ImageReader[] imageReaders;
    public SurfaceTexture surfaceTexture;

    /**
     * Base Constructor.
     */
    public MultiReaderProvider(final ProviderFactory.ProviderSettings settings, final CameraBase2 camera) {
        super(settings, camera);
        surfaceTexture = settings.surfaceTexture;
        imageReaders = new ImageReader[imageReaderCount];
        // Example: imageReaderCount 2 with a texture gives [texture, reader0, reader1]; without
        // one, [reader0, reader1]. The factory creates this class only when imageReaderCount is
        // above 0.
        surfaces = new Surface[surfaceTexture != null ? imageReaderCount + 1 : imageReaderCount];
        if (surfaceTexture != null) {
            surfaces[0] = new Surface(surfaceTexture);
        }
    }

    /**
     * Assistant method for image reader release.
     */
    @Override
    public void resetListener() {
        super.resetListener();
        if (imageReaders != null) {
            for (ImageReader imageReader : imageReaders) {
                if (imageReader != null) {
                    imageReader.close();
                }
            }
            // After this the array is null, so configure must not run again on this instance.
            imageReaders = null;
        }
        if (surfaceTexture != null) {
            // Slot 0 holds the texture Surface only when a texture exists; otherwise it is a
            // reader's Surface and is not released here.
            if (surfaces != null && surfaces[0] != null) {
                surfaces[0].release();
            }
        }
    }

    @Override
    public Surface getSurface() {
        // Slot 0 is the texture Surface when present, otherwise the first reader's Surface, which
        // is null until configure has run.
        return surfaces != null ? surfaces[0] : null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public Surface[] getSurfaces() {
        return surfaces;
    }

    @Override
    public int selectOutputSize(final StreamConfigurationMap streamConfigurationMap, final TEFrameSizei outputSize) {
        int[] formats = streamConfigurationMap.getOutputFormats();
        int targetFormat = FrameData.toImageFormat(pixelFormat);
        int selectedFormat = 0;
        for (int format : formats) {
            if (format == targetFormat) {
                selectedFormat = format;
                break;
            }
        }
        // Same fallback as the single-reader provider: with no match, YUV_420_888 is used and
        // pixelFormat becomes PIXEL_FORMAT_YUV420.
        if (selectedFormat == 0) {
            selectedFormat = ImageFormat.YUV_420_888;
            pixelFormat = FrameData.PixelFormat.PIXEL_FORMAT_YUV420;
        }
        Size[] sizes = streamConfigurationMap.getOutputSizes(selectedFormat);
        List<TEFrameSizei> frameSizes = toFrameSizes(sizes);
        configure(frameSizes, outputSize);

        return 0;
    }

    @Override
    public int configure(final List<TEFrameSizei> outputSizes, final TEFrameSizei outSize) {
        if (outputSizes != null && outputSizes.size() > 0) {
            // Sizes are chosen against the current frameSize; outSize is not consulted.
            frameSize = FrameSizeUtils.chooseFrameSize(outputSizes, frameSize);
        }
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(frameSize.OooO0oO, frameSize.OooO0oo);
        }
        // Each pass replaces one reader; the offset below keeps slot 0 for the texture Surface
        // when there is one.
        for (int i = 0; i < imageReaderCount; i++) {
            if (imageReaders[i] != null) {
                imageReaders[i].close();
            }
            imageReaders[i] = ImageReader.newInstance(frameSize.OooO0oO, frameSize.OooO0oo,
                    FrameData.toImageFormat(pixelFormat), 1);
            imageReaders[i].setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // acquireNextImage takes the oldest queued image; with maxImages 1 there is at
                    // most one.
                    Image image = reader.acquireNextImage();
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
                    } finally {
                        image.close();
                    }
                }
            }, camera.handler);

            if (surfaceTexture != null) {
                surfaces[i + 1] = imageReaders[i].getSurface();
            } else {
                surfaces[i] = imageReaders[i].getSurface();
            }
        }

        return 0;
    }

    @Override
    public int getBufferCount() {
        return 8;
    }
}
