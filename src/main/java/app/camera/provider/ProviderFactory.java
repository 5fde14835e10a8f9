/*
 * Chooses and owns the frame provider for a camera. ProviderSettings carries the requested size,
 * listener, SurfaceTexture, texture id, reader count and pixel format, and isSameSettings compares
 * two settings field by field. createProvider first resets any previous provider, then picks a
 * class from the pixel format and camera type and stores this factory on the camera. The getters
 * forward to the current provider and return null or 0 before one exists.
 */
package app.camera.provider;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ss.android.ttvecamera.TEFrameSizei;

import app.logging.CameraBase;
import app.logging.CameraBase2;
import app.logging.FrameData;
import app.logging.Logger2;

/**
 * 根据相机和像素格式创建对应的 Provider
 */
public class ProviderFactory {
    public static final String TAG = "c";

    /**
     * Provider 的配置参数
     */
    public static class ProviderSettings {
        public SurfaceTexture surfaceTexture;
        public int textureOES;
        public boolean isPreview = true;
        // 多个 imageReader 的数量
        public int imageReaderCount;
        public FrameData.PixelFormat pixelFormat = FrameData.PixelFormat.PIXEL_FORMAT_Count;

        // 公共的配置
        // 图像的分辨率
        public TEFrameSizei size;
        // 用于接收帧数据的回调
        public CameraProvider.FrameListener listener;

        /**
         * OpenGL_OES texture configurations.
         *
         * @param listener      frame listener.
         * @param surfaceTexture used in preview.
         * @param size          frame size.
         * @param isPreview     select preview or listener.
         * @param texture2D     texture id.
         */
        public ProviderSettings(TEFrameSizei size,
                                CameraProvider.FrameListener listener,
                                boolean isPreview,
                                SurfaceTexture surfaceTexture,
                                int texture2D) {
            this.size = size;
            this.listener = listener;
            this.surfaceTexture = surfaceTexture;
            this.textureOES = texture2D;
            this.isPreview = isPreview;
            // This constructor fixes the format to PIXEL_FORMAT_OpenGL_OES, which makes the
            // factory build a TextureSource.
            this.pixelFormat = FrameData.PixelFormat.PIXEL_FORMAT_OpenGL_OES;
        }

        /**
         * Copy Constructor.
         */
        public ProviderSettings(ProviderSettings copy) {
            this.isPreview = copy.isPreview;
            this.size = copy.size;
            this.listener = copy.listener;
            this.surfaceTexture = copy.surfaceTexture;
            this.textureOES = copy.textureOES;
            this.imageReaderCount = copy.imageReaderCount;
            this.pixelFormat = copy.pixelFormat;
        }

        public ProviderSettings(TEFrameSizei size, CameraProvider.FrameListener listener, boolean isPreview, SurfaceTexture surfaceTexture, FrameData.PixelFormat pixelFormat) {
            this.size = size;
            this.listener = listener;
            this.surfaceTexture = surfaceTexture;
            this.isPreview = isPreview;
            this.pixelFormat = pixelFormat;
        }

        /**
         * Check Settings is changed.
         */
        public boolean isSameSettings(ProviderSettings settings) {
            // Both size fields are dereferenced below, so each settings object needs a non-null
            // size.
            if (settings == null) {
                return false;
            }

            if (isPreview != settings.isPreview) {
                return false;
            }

            // common config.
            if (size.OooO0oO != settings.size.OooO0oO || size.OooO0oo != settings.size.OooO0oo) {
                return false;
            }
            // Reference comparison: an equal but different listener or texture object counts as a
            // change.
            if (listener != settings.listener) {
                return false;
            }
            if (surfaceTexture != settings.surfaceTexture) {
                return false;
            }
            if (textureOES != settings.textureOES) {
                return false;
            }

            if (pixelFormat != settings.pixelFormat) {
                return false;
            }

            if (imageReaderCount != settings.imageReaderCount) {
                return false;
            }

            return true;
        }

        @Override
        public String toString() {
            // pixelFormat is not included in this text.
            return "ProviderSettings: [mIsPreview = " + isPreview
                    + ", mSize = " + size
                    + ", mListener = " + listener
                    + ", mSurfaceTexture = " + surfaceTexture
                    + ", mTextureOES = " + textureOES
                    + ", mImageReaderCount = " + imageReaderCount
                    + "]";
        }
    }

    public CameraProvider provider;

    /**
     * 根据相机的类型以及回调类型，配置 Provider
     */
    public void createProvider(ProviderSettings settings, CameraBase2 camera) {
        // Resetting first releases whatever reader or Surface the old provider holds and drops its
        // reference to the caller's listener before the replacement is built.
        if (provider != null) {
            provider.resetListener();
        }

        boolean isVendorCamera = false;

        try {
            // The camera must be non-null. Only an exact class match counts, not a subclass; if
            // the class cannot be loaded, the failure is logged and the camera is treated as
            // non-vendor.
            Class<?> clazz = Class.forName("com.ss.android.ttvecamera.TEVendorCamera");
            if (camera.getClass() == clazz) {
                isVendorCamera = true;
            }
        } catch (ClassNotFoundException e) {
            Logger2.logInfo(TAG, "createProvider get TEVendorCamera class failed " + e.getMessage());
        }

        // Order matters: the Recorder and OpenGL_OES formats win regardless of camera type, and
        // only then does the camera type pick ImageReader-based or preview-callback delivery.
        if (settings.pixelFormat == FrameData.PixelFormat.PIXEL_FORMAT_Recorder) {
            provider = new SurfaceTextureProvider(settings, camera);
        } else if (settings.pixelFormat == FrameData.PixelFormat.PIXEL_FORMAT_OpenGL_OES) {
            provider = new TextureSource(settings, camera);
        } else if (camera instanceof CameraBase || isVendorCamera) {
            // 使用 ImageReader 获取帧数据
            if (settings.imageReaderCount > 0) {
                provider = new MultiReaderProvider(settings, camera);
            } else {
                provider = new ImageReaderProvider(settings, camera);
            }
        } else {
            // Any other camera falls back to the preview-callback provider.
            provider = new CameraPreviewProvider(settings, camera);

        }

        // Runs after every branch, so the camera always holds the factory whose provider was just
        // replaced.
        camera.settings = this;
    }

    /**
     * Get surface for image reader, texture provider etc.
     */
    public Surface getSurface() {
        return provider != null ? provider.getSurface() : null;
    }

    public Surface[] getSurfaces() {
        return provider != null ? provider.getSurfaces() : null;
    }

    /**
     * 0 when no provider has been created yet.
     */
    public int getBufferCount() {
        return provider != null ? provider.getBufferCount() : 0;
    }

    public SurfaceTexture getSurfaceTexture() {
        return provider != null ? provider.getSurfaceTexture() : null;
    }


}
