/*
 * Abstract base for one camera back end: it holds the state every implementation shares (params,
 * listeners, a cached camera state, per-key bundles, a frame counter) and declares the device
 * operations subclasses must supply. Callers reach the device through the abstract methods.
 * Optional features fall back to no-ops, -1 or null here. getCameraState returns the cached
 * cameraState and first calls updateCameraState when stateDirty has been raised. The constructor
 * installs a default size chooser into a fresh holder. Several accessors read params, so params
 * must be assigned before they are called.
 */
package app.logging;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bytedance.bpea.basics.Cert;
import com.ss.android.ttvecamera.TEFrameSizei;

import app.camera.provider.ProviderFactory;
import app.logging.burst.BurstRequest;
import app.logging.extension.CameraExtension;
import app.logging.sizechooser.DefaultSizeChooser;
import app.logging.sizechooser.SizeChooserHolder;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class CameraBase2 {
    public CameraParams params;
    public boolean isStarted;
    public CameraExtension extension;
    public int sensorOrientation;
    public int displayRotation;
    public float currentZoom;
    public int startPreviewRetryCount;
    public StateListener stateListener;
    public CaptureListener captureListener;
    /**
     * Starts at -1. getCameraState returns this cached field, not the value that updateCameraState
     * returns.
     */
    public int cameraState = -1;
    public int cameraMode = -1;
    // set when the cached camera state has to be refreshed on the next read
    public AtomicBoolean stateDirty = new AtomicBoolean(false);
    /**
     * One Bundle per params.cameraKey, created lazily by getCameraBundle and then reused for that
     * key.
     */
    public Map<String, Bundle> cameraBundles = new HashMap<>();
    public Cert cert;
    public SizeChooserHolder sizeChooserHolder;
    public JSONObject extraInfo;
    public Context context;
    public CameraEvents events;
    public Handler handler;
    public PreviewSizeChooser previewTask;
    public ProviderFactory settings;
    /**
     * Read and advanced only by takeFrameIndex in this class. As an int it wraps to negative after
     * Integer.MAX_VALUE increments.
     */
    public int frameIndex;

    /**
     * Stores the context, event sink, handler and preview size chooser, then gives the new size
     * chooser holder a list and a default chooser.
     */
    public CameraBase2(Context context, CameraEvents cameraEvents, Handler handler, PreviewSizeChooser sizeChooser) {
        new HashMap<>();
        cert = null;
        sizeChooserHolder = new SizeChooserHolder();
        extraInfo = new JSONObject();
        this.context = context;
        events = cameraEvents;
        this.handler = handler;
        previewTask = sizeChooser;
        SizeChooserHolder holder = sizeChooserHolder;
        DefaultSizeChooser defaultChooser = new DefaultSizeChooser();
        // A holder that already reports initialized is left untouched. Otherwise only the missing
        // list or default chooser is filled in, so any existing values are kept.
        if (!holder.initialized) {
            if (holder.choosers == null) {
                holder.choosers = new ArrayList<>();
            }
            if (holder.defaultChooser == null) {
                holder.defaultChooser = defaultChooser;
            }
            holder.initialized = true;
        }
    }

    /**
     * By default burst capture is refused by reporting failure through the callback instead of
     * throwing. For example, camera type 2 gives "unsupport capture burst, camera type:2".
     */
    public void captureBurst(BurstRequest request, CameraParams.ChooserLink callback) {
        callback.onFailed(new UnsupportedOperationException(CommonUtils.newStringBuilder("unsupport capture burst, camera type:")
                .append(getCameraType()).toString()));
    }

    /**
     * The index of the frame being delivered; each call moves on to the next.
     */
    public int takeFrameIndex() {
        // Post-increment returns the current value, then advances it, so the first call returns 0
        // unless the field was set elsewhere.
        return frameIndex++;
    }

    public void close(Cert cert) {
        Logger2.logDebug("TECameraBase", "close...");
    }

    /**
     * Builds a new exception whose text ends with the code: message "timeout" with code -1 gives
     * "timeout, errorCode=-1". A null message becomes "Exception message". The original exception
     * is not attached as the cause.
     */
    public Exception wrapException(Exception past, int errorCode) {
        String message = past.getMessage();
        String text = message == null ? "Exception message" : message;
        return new Exception(text + ", errorCode=" + errorCode);
    }

    public Bundle getCameraBundle() {
        Bundle cameraBundle2;
        // A HashMap accepts a null cameraKey as an ordinary key. A null params throws
        // NullPointerException here.
        if (cameraBundles.containsKey(params.cameraKey)) {
            cameraBundle2 = cameraBundles.get(params.cameraKey);
        } else {
            cameraBundle2 = new Bundle();
            cameraBundles.put(params.cameraKey, cameraBundle2);
        }
        // "facing" is rewritten on every call, so a reused bundle always carries the current
        // params.facing.
        cameraBundle2.putInt("facing", params.facing);
        return cameraBundle2;
    }

    /**
     * Two-element placeholders of -1, like getDefaultInts and getDefaultLongs; each call returns a
     * new array.
     */
    public float[] getDefaultFloats() {
        return new float[]{-1.0F, -1.0F};
    }

    public int getCameraState() {
        // getAndSet(false) clears the flag atomically, so each time the flag is raised only one
        // reader triggers a refresh. Later reads return the cached value until the flag is raised
        // again.
        if (stateDirty.getAndSet(false)) {
            updateCameraState();
        }
        return cameraState;
    }

    public int[] getDefaultInts() {
        return new int[]{-1, -1};
    }

    public int[] getPreviewSize() {
        int[] size = new int[2];
        TEFrameSizei sizei = params.previewSize;
        // Copies the two fields of params.previewSize into indexes 0 and 1 of a new array. A null
        // previewSize throws NullPointerException.
        size[0] = sizei.OooO0oO;
        size[1] = sizei.OooO0oo;
        return size;
    }

    public long[] getDefaultLongs() {
        return new long[]{-1L, -1L};
    }

    public boolean isCameraSupported() {
        CameraParams.SupportChecker checker = params.supportChecker;
        // Returns false when no support checker has been installed.
        return checker != null && checker.isSupported();
    }

    /**
     * Checks only that cameraParams is non-null, resets the preview retry counter to 0 and logs
     * it. It returns 0 without storing cameraParams into params.
     */
    public int open(CameraParams cameraParams, Cert cert) {
        Objects.requireNonNull(cameraParams);
        startPreviewRetryCount = 0;
        Logger2.logInfo("TECameraBase", CommonUtils.newStringBuilder("set start preview retry count: ").append(startPreviewRetryCount).toString());
        return 0;
    }

    public void setSceneMode(int mode) {
        Logger2.logInfo("TECameraBase", "scene mode: " + mode);
    }

    public void setEnabled(boolean enable) {}

    public void onStart() {}

    public abstract void onStop();

    public void onPause() {}

    public void onResume() {}

    public abstract void release();

    public abstract void handleOperation(CameraOperation operation);

    public void setCert(Cert cert) {}

    public abstract TEFrameSizei adjustSize(float ratio, TEFrameSizei size);

    public JSONObject getFeatures() {
        return null;
    }

    public int[] getExtraInfo() {
        return null;
    }

    public abstract float[] getCameraFov();

    public abstract int getCameraType();

    /**
     * The -1 and null defaults from here on mean that the base class has no value to report.
     */
    public int getOrientation() {
        return -1;
    }

    public float getExposure() {
        return -1.0F;
    }

    public abstract int updateCameraState();

    public int getExposureCompensation() {
        return -1;
    }

    public int[] getSensorSize() {
        return null;
    }

    public boolean isFlashOn() {
        return false;
    }

    public abstract boolean isAutoFocus();

    public abstract boolean isOpened();

    public void setExposure(float exposure) {}

    public abstract void applyParams(CameraParams.ParamsApplier paramsApplier, boolean z);

    public abstract boolean isPreviewing();

    public abstract void setCallback(CameraParams.PreviewCallback previewCallback);

    public void setZoomRatio(float ratio) {}

    public abstract void setFlash(boolean flash);

    public abstract boolean isSupported(int feature);

    public void setMirror(boolean mirror) {}

    public void applyBundle(Bundle extra) {}

    public void setRotation(int rotation) {}

    public void setExposureTime(long us) {}

    public void resetFocus() {}

    public void setFocusArea(int x, int y) {}

    public abstract void enableFeature(boolean enable, String name);

    public int getMaxZoom() {
        return -1;
    }

    public abstract void setFocusDistance(float diopters, CameraParams.ParamsApplier cb);

    public abstract void startPreview();

    public int getMinZoom() {
        return -1;
    }

    public abstract void updateParams(CameraParams.ParamsApplier cb);

    public abstract void setJpegQuality(int quality);

    public abstract void setPictureFormat(int format);

    public abstract void takePicture(int width, int height, CameraParams.FrameListener listener);

    public abstract void setPictureCallback(CameraParams.FrameListener listener);

    public abstract void setAutoExposureLock(boolean lock);

    public abstract void setFpsRange(float fps, CameraParams.ParamsApplier cb);

    public abstract void stopPreview();

    public interface FocusListener {
        TEFrameSizei selectSize(List<TEFrameSizei> sizes);
    }

    public interface ProgressListener {}

    public interface StateListener {}

    public interface PreviewSizeChooser {
        TEFrameSizei chooseSize(List<TEFrameSizei> supported, List<TEFrameSizei> candidates);
    }

    public interface CaptureListener {}

    public interface CameraEvents {
        void onError(int id, int event, String msg, Object args);

        void onOpened(int id, int event, CameraBase2 camera, Object args);

        void onFrame(int id, int event, int width, String msg, Object args);

        void onInfo(int id, int event, int width, String msg, Object args);

        void onProgress(int id, int event, int width, String msg, Object args);

        void onClosed(int id, int event, String msg, Object args);

        void onWarning(int id, int event, int width, String msg, Object args);

        void onReady(int id, CameraBase2 camera, Object args);

        void onStateChanged(int id, int event, String msg, Object args);
    }
}
