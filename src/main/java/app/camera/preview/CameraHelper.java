/*
 * Wraps a legacy android.hardware.Camera held in the public camera field, which callers assign and
 * release() clears. filterSupportedSizes keeps only the requested "WxH" strings that the camera
 * can preview. configureParameters chooses focus, flash, preview size and picture size, then
 * writes them back in one setParameters call. release stops the preview and hands the device to
 * the shared manager's config adapter. configureParameters needs a non-null camera; when it is
 * null, filterSupportedSizes returns an empty list and release does nothing.
 */
package app.camera.preview;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import app.auth.upload.BytedCertManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")

public class CameraHelper {
    public CameraHelper(Context context) {
        this.cameraInfo = new Camera.CameraInfo();
    }

    public Camera.CameraInfo cameraInfo;

    public Camera camera;

    /**
     * Returns the requested entries, in request order, whose width and height exactly match a
     * supported preview size. Example: a request of {"640x480","800x600"} with only 640x480
     * supported yields ["640x480"]. A null camera, or a getParameters call that throws, gives an
     * empty list. Entries without an 'x' are skipped, and a non-numeric part throws
     * NumberFormatException.
     */
    public ArrayList<String> filterSupportedSizes(String[] requestedSizes) {
        ArrayList<String> supported = new ArrayList<>();
        Camera camera = this.camera;
        if (camera != null) {
            List<Camera.Size> previewSizes = null;
            try {
                previewSizes = camera.getParameters().getSupportedPreviewSizes();
            } catch (RuntimeException ignored) {
            }
            if (previewSizes == null) {
                return supported;
            }
            // Entries have the form "<width>x<height>"
            for (String entry : requestedSizes) {
                int indexOf = entry.indexOf('x');
                if (indexOf != -1) {
                    int width = Integer.parseInt(entry.substring(0, indexOf));
                    int height = Integer.parseInt(entry.substring(indexOf + 1));
                    // There is no break after a match, so a size the camera lists twice adds the
                    // entry twice.
                    for (Camera.Size size : previewSizes) {
                        if (size.width == width && size.height == height) {
                            supported.add(entry);
                        }
                    }
                }
            }
        }
        return supported;
    }

    /**
     * The outer catch only prints, so callers get no exception from here, even when stopping or
     * releasing fails.
     */
    public void release() {
        try {
            if (camera != null) {
                try {
                    // The preview callback is removed before stopping, so no further frames reach
                    // it.
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                } finally {
                    Camera toRelease = camera;
                    // The field is cleared and the camera released even if stopping the preview
                    // threw. Any error is then printed.
                    camera = null;
                    BytedCertManager.Holder.INSTANCE.configAdapter.releaseCamera(toRelease);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires camera to be non-null, because getParameters is called before any check. One
     * Parameters object is read, edited and written back once at the end. If setParameters throws,
     * the exception is swallowed and none of these choices take effect.
     */
    public final void configureParameters(boolean videoMode) {
        Camera.Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set when supported. In video mode, a supported
        // continuous-video mode overrides it, because the later call wins.
        if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }
        if (videoMode && parameters.getSupportedFocusModes().contains("continuous-video")) {
            parameters.setFocusMode("continuous-video");
        }
        parameters.getFlashMode();
        // Flash is forced off in every case.
        parameters.setFlashMode("off");

        // Preview size: 640x480 if supported, else the first size of a moderate
        // pixel count, else the widest size
        Point point = new Point(640, 480);
        if (camera != null) {
            List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
            Iterator<Camera.Size> iterator = previewSizes.iterator();
            Camera.Size size;
            // The do-while looks for an exact 640x480; if found, it exits with point unchanged.
            // When the iterator runs out, the area-range scan and then the widest-size scan run
            // instead. Example: sizes 1920x1080 and 1280x720 contain no 640x480; 1920x1080 has
            // 2073600 pixels, which lies within 202500..2250000, so it is chosen.
            loop1:
            do {
                if (!iterator.hasNext()) {
                    for (Camera.Size candidate : previewSizes) {
                        long area = candidate.width * candidate.height;
                        if (area >= 202500 && area <= 2250000) {
                            point = new Point(candidate.width, candidate.height);
                            break loop1;
                        }
                    }
                    // Last fallback: the first size with the greatest width wins, since only a
                    // strictly wider size replaces it. An empty list leaves 0x0.
                    point = new Point(0, 0);
                    for (Camera.Size candidate : previewSizes) {
                        if (point.x < candidate.width) {
                            point.x = candidate.width;
                            point.y = candidate.height;
                        }
                    }
                    break;
                }
                size = iterator.next();
            } while (size.width != point.x || size.height != point.y);
        } else {
            point = null;
        }
        parameters.setPreviewSize(point.x, point.y);

        // Picture size: 1280x720 if supported, else the first size of a moderate
        // pixel count, else the widest size
        Point point2 = new Point(1280, 720);
        if (camera != null) {
            List<Camera.Size> pictureSizes = camera.getParameters().getSupportedPictureSizes();
            Iterator<Camera.Size> iterator = pictureSizes.iterator();
            Camera.Size size;
            // Same search as for the preview, but with an area cap of 4000000. Example: with no
            // 1280x720, sizes 4000x3000 (12000000) and 1920x1080 (2073600) give 1920x1080.
            loop2:
            do {
                if (!iterator.hasNext()) {
                    for (Camera.Size candidate : pictureSizes) {
                        long area = candidate.height * candidate.width;
                        if (area >= 202500 && area <= 4000000) {
                            point2 = new Point(candidate.width, candidate.height);
                            break loop2;
                        }
                    }
                    point2 = new Point(0, 0);
                    for (Camera.Size candidate : pictureSizes) {
                        if (point2.x < candidate.width) {
                            point2.x = candidate.width;
                            point2.y = candidate.height;
                        }
                    }
                    break;
                }
                size = iterator.next();
            } while (size.width != point2.x || size.height != point2.y);
        } else {
            point2 = null;
        }
        parameters.setPictureSize(point2.x, point2.y);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
        }
    }

}
