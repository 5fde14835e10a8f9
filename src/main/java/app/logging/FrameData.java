package app.logging;

import android.graphics.ImageFormat;

/**
 * One camera frame as the providers hand it to their listener: its size, timestamp and index, and
 * its pixels as an NV21 byte array, as image planes or as an OES texture with its transform.
 */
public class FrameData {
    public enum PixelFormat {
        PIXEL_FORMAT_NV21,
        PIXEL_FORMAT_YUV420,
        PIXEL_FORMAT_OpenGL_OES,
        PIXEL_FORMAT_Recorder,
        PIXEL_FORMAT_Count
    }

    public int width;
    public int height;
    public long timestamp;
    public int frameIndex;
    public PixelFormat pixelFormat;
    public int rotation;
    public float zoom;
    public byte[] bytes;
    public ImagePlaneHolder planes;
    public int textureId;
    public float[] transformMatrix;

    public FrameData(int width, int height, long timestamp) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }

    /**
     * The ImageFormat code for an ImageReader of this pixel format; 0 where no reader format
     * matches.
     */
    public static int toImageFormat(PixelFormat format) {
        if (format == PixelFormat.PIXEL_FORMAT_NV21) {
            return ImageFormat.NV21;
        }
        if (format == PixelFormat.PIXEL_FORMAT_YUV420) {
            return ImageFormat.YUV_420_888;
        }
        return 0;
    }

    public void fillBytes(byte[] data, int frameIndex, PixelFormat format, int rotation) {
        this.bytes = data;
        this.frameIndex = frameIndex;
        this.pixelFormat = format;
        this.rotation = rotation;
    }

    public void fillPlanes(ImagePlaneHolder planes, int frameIndex, PixelFormat format, float zoom) {
        this.planes = planes;
        this.frameIndex = frameIndex;
        this.pixelFormat = format;
        this.zoom = zoom;
    }

    public void fillTexture(int textureId, int frameIndex, float[] transformMatrix, PixelFormat format, float zoom) {
        this.textureId = textureId;
        this.frameIndex = frameIndex;
        this.transformMatrix = transformMatrix;
        this.pixelFormat = format;
        this.zoom = zoom;
    }
}
