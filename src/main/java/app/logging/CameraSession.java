package app.logging;

import android.annotation.TargetApi;

import com.ss.android.ttvecamera.TEFrameSizei;

import java.util.HashMap;
import java.util.List;

@TargetApi(21)
public class CameraSession {
    public CameraParams host;
    /**
     * The field starts as the shared no-op callback. The constructor replaces it with whatever it
     * is given, so passing null leaves it null.
     */
    public CaptureCallback captureCallback = DefaultCaptureCallback.getInstance();
    public PreviewSizeCallback previewSizeCallback = null;
    public PictureSizeChooser pictureSizeChooser;

    /**
     * 构造拍摄会话。
     *
     * @param callback 拍摄回调
     */
    public CameraSession(CaptureCallback callback, PictureSizeChooser sizeChooser) {
        new HashMap<>();
        // The callback is stored as given, without a null check.
        captureCallback = callback;
        pictureSizeChooser = sizeChooser;
    }

    // 默认的拍照回调，什么都不做
    public static class DefaultCaptureCallback implements CaptureCallback {
        /**
         * volatile, so a thread that reads the field sees a fully built instance.
         */
        public static volatile DefaultCaptureCallback instance;

        // 单例
        public static DefaultCaptureCallback getInstance() {
            // The class object is the lock. Only the first call creates the instance, and every
            // later call returns that same object.
            Class<DefaultCaptureCallback> lock = DefaultCaptureCallback.class;
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new DefaultCaptureCallback();
                    }
                }
                return instance;
            }
        }

        @Override
        public void onCaptureStarted(int reqId, int frameNumber) {}

        @Override
        public void onCaptureStopped(int reqId) {}

        @Override
        public void onError(int reqId, String desc) {}

        @Override
        public void onInfo(int reqId, int what, String msg) {}
    }

    /**
     * 动态设置 fps range
     */
    public interface FpsRangeChooser {
        /**
         * 获取指定的 fps range
         * @param supported 支持的 fps range
         * @return fps range: [a, b]
         */
        int[] chooseFpsRange(List<int[]> supported);
    }

    /**
     * 动态设置 preview size
     */
    public interface PreviewSizeCallback {
        /**
         * 获取preview size
         * @param supported supported sizes
         * @return preview size returned
         */
        TEFrameSizei getPreviewSize(List<TEFrameSizei> supported);
    }

    /**
     * 动态设置 picture size
     */
    public interface PictureSizeChooser {
        /**
         * 获取picture size
         * @param supported supported picture sizes
         * @param candidate candidate picture sizes
         * @return picture size chosen
         */
        TEFrameSizei choosePictureSize(List<TEFrameSizei> supported, List<TEFrameSizei> candidate);
    }

    /**
     * 拍照回调接口。
     */
    public interface CaptureCallback {
        /**
         * reqId identifies the capture request the event belongs to.
         */
        void onCaptureStarted(int reqId, int frameNumber);

        void onCaptureStopped(int reqId);

        /**
         * capture error callback
         *
         * @param reqId request id
         * @param desc error description
         */
        void onError(int reqId, String desc);

        /**
         * capture info callback
         *
         * @param reqId request id
         * @param what info type
         * @param msg extra info
         */
        void onInfo(int reqId, int what, String msg);
    }
}
