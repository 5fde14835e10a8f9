/*
 * Picks the camera preview size, focus mode and picture size for a surface of a given width and
 * height, then applies them to the camera. The camera field must be set before configure is
 * called. The chosen preview size is kept in previewSize. The preview size is the supported size
 * whose width/height is within 0.2 of the surface's height/width and whose height is closest to
 * the surface height. Fallbacks cover the case where no size passes that test. The picture size is
 * then the supported one whose shape is closest to the chosen preview size.
 */
package app.camera.preview2;

import android.hardware.Camera;

import java.util.List;

/**
 * 根据传入的surface的大小，配置preview、
 * 拍照大小等参数，计算方式是将camera支持的大小列表
 * 和surface的宽和高比较，选取一个长宽比例最接近，高
 * 最接近（误差值最小）的那个大小
 */
public class CameraPreviewConfigurator {

    /**
     * Shared single instance, so every caller reads and writes the same camera and previewSize.
     */
    public static CameraPreviewConfigurator instance = new CameraPreviewConfigurator();
    public static int counter = 0;
    /** The camera the ID-photo preview opens (0, the back camera). */
    public static int cameraId = 0;
    /**
     * Must be assigned before configure; while it is null, configure returns without touching
     * anything.
     */
    public Camera camera;
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Result of the last configure call; it stays null when no preview size could be chosen.
     */
    public Camera.Size previewSize = null;

    public final void configure(int width, int height) {
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.getSupportedPreviewSizes();
        Camera previewCamera = this.camera;
        Camera.Size optimalSize;
        if (previewCamera != null) {
            List<Camera.Size> sizes = previewCamera.getParameters().getSupportedPreviewSizes();
            // The surface ratio is compared with size width/height, so a portrait surface matches
            // landscape sizes; e.g. surface 1080x1920 gives 1.778, and 1920x1080 (1.778) passes
            // while 640x480 (1.333, off by 0.44) is skipped.
            double ratio = (double) height / width;
            if (sizes == null) {
                optimalSize = null;
            } else {
                optimalSize = null;
                double minDelta = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    // Among sizes within 0.2 of the ratio, keeps the one with the smallest height
                    // gap; the strict less-than keeps the earlier size on ties. With a 1920-high
                    // surface, 1920x1080 (gap 840) beats 1280x720 (gap 1200).
                    if (Math.abs((double) size.width / size.height - ratio) > 0.2
                            || !(Math.abs(size.height - height) < minDelta)) {
                        continue;
                    }
                    minDelta = Math.abs(size.height - height);
                    optimalSize = size;
                }
                // When no size is near the ratio, the shape is ignored and the size with the
                // closest height is taken.
                if (optimalSize == null) {
                    double minHeightDelta = Double.MAX_VALUE;
                    for (Camera.Size size : sizes) {
                        if (Math.abs(size.height - height) < minHeightDelta) {
                            minHeightDelta = Math.abs(size.height - height);
                            optimalSize = size;
                        }
                    }
                }
            }
            // Reached only when the supported list is null or empty; it then tries again with the
            // closest height/width ratio alone.
            if (optimalSize == null) {
                // 没有合适的大小时，只按长宽比例选取
                Camera fallbackCamera = this.camera;
                if (fallbackCamera != null) {
                    List<Camera.Size> fallbackSizes = fallbackCamera.getParameters().getSupportedPreviewSizes();
                    float targetRatio = (float) width / height;
                    optimalSize = null;
                    float minRatioDelta = Float.MAX_VALUE;
                    for (Camera.Size size : fallbackSizes) {
                        float ratioDelta = (float) size.height / size.width - targetRatio;
                        if (Math.abs(ratioDelta) < minRatioDelta) {
                            minRatioDelta = Math.abs(ratioDelta);
                            optimalSize = size;
                        }
                    }
                } else {
                    optimalSize = null;
                }
            }
        } else {
            optimalSize = null;
        }
        this.previewSize = optimalSize;
        if (optimalSize != null) {
            // Prefers continuous picture focus, then auto, then infinity; if none is supported,
            // the focus mode stays as it was.
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            } else if (modes.contains("auto")) {
                parameters.setFocusMode("auto");
            } else if (modes.contains("infinity")) {
                parameters.setFocusMode("infinity");
            }
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            Camera.Size pictureSize = previewSize;
            Camera camera2 = this.camera;
            if (camera2 == null) {
                optimalSize = null;
            } else {
                List<Camera.Size> pictureSizes = camera2.getParameters().getSupportedPictureSizes();
                float pictureRatio = pictureSize.height / (float) pictureSize.width;
                float minPictureDelta = Float.MAX_VALUE;
                optimalSize = null;
                // Ignores sizes with both sides under 400 or both over 1600. Among the rest, it
                // picks the closest height/width ratio. E.g. for preview 1920x1080 (0.5625),
                // 4000x3000 is skipped, 1600x1200 is off by 0.1875 and 1280x720 matches exactly.
                for (Camera.Size size : pictureSizes) {
                    int sizeWidth = size.width;
                    if (sizeWidth < 400 && size.height < 400 || sizeWidth > 1600 && size.height > 1600) {
                        continue;
                    }
                    float delta = (float) size.height / sizeWidth - pictureRatio;
                    if (Math.abs(delta) < minPictureDelta) {
                        minPictureDelta = Math.abs(delta);
                        optimalSize = size;
                    }
                }
            }
            // If every picture size was filtered out, the camera's current picture size is kept.
            if (optimalSize != null) {
                parameters.setPictureSize(optimalSize.width, optimalSize.height);
            }
            this.camera.setParameters(parameters);
            return;
        }
        // No preview size was found, so 1280x720 is written into the parameters for both preview
        // and picture.
        parameters.setPreviewSize(1280, 720);
        parameters.setPictureSize(1280, 720);
    }

}
