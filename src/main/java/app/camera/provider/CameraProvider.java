/*
 * Defines the common state and contract of frame providers. Each provider holds a listener, pixel
 * format, frame size and camera taken from ProviderSettings, exposes Surfaces or a SurfaceTexture
 * for the camera to draw into, and reports frames through FrameListener. configure picks a size
 * and installs the frame callback. resetListener swaps the caller's listener for an inert one, so
 * the provider stops referencing it.
 */
package app.camera.provider;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;

import com.ss.android.ttvecamera.TEFrameSizei;

import app.logging.CameraBase2;
import app.logging.FrameData;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraProvider {

     // 图片回调通知的目标，不同的回调类型对应不同的 Provider 载体。
    public FrameListener listener;
    public FrameData.PixelFormat pixelFormat;
    /**
     * Placeholder until the constructor replaces it with settings.size; configure may replace it
     * again with a size chosen from the device list.
     */
    public TEFrameSizei frameSize = new TEFrameSizei();

    // Provider 中记录的相机，以便调用一些相机提供的功能
    public CameraBase2 camera;
    public boolean isPreview = true;
    /**
     * Read by MultiReaderProvider to size its reader and surface arrays.
     */
    public int imageReaderCount = 1;
    public CameraBase2.FocusListener cameraMode = null;
    // 空的 listener，重置后使用
    public FrameListener nullListener = new FrameListener() {
        @Override
        public void onFrameCaptured(final FrameData data) {
            // do nothing.
        }
    };

    // 空的 listener，用于替换 NullFrameListener 类型的 listener
    public FrameListener discardListener = new NullFrameListener() {
        @Override
        public void onFrameCaptured(final FrameData data) {
            // frames are discarded.
        }
    };

    /**
     * 对 Provider 进行配置
     *
     * @param settings 配置
     * @param camera   provider 中记录的相机
     */
    public CameraProvider(ProviderFactory.ProviderSettings settings, CameraBase2 camera) {
        pixelFormat = settings.pixelFormat;
        listener = settings.listener;
        frameSize = settings.size;
        this.camera = camera;
        isPreview = settings.isPreview;
        imageReaderCount = settings.imageReaderCount;
    }

    public Surface getDefaultSurface() {
        return null;
    }

    /**
     * Provider 对应的 Surface
     */
    public abstract Surface getSurface();

    public Surface[] getSurfaces() {
        return null;
    }


    /**
     * Default returns -1; the reader and texture providers override it and return 0.
     */
    public int selectOutputSize(final StreamConfigurationMap streamConfigurationMap, final TEFrameSizei outSize) {
        //no implement.
        return -1;
    }

    public abstract int getBufferCount();

    public abstract SurfaceTexture getSurfaceTexture();

    /**
     * 配置 provider
     *
     * @param outputSizes 输出的尺寸
     * @param outSize     期望的尺寸
     * @return 操作的错误码
     */
    public abstract int configure(List<TEFrameSizei> outputSizes, TEFrameSizei outSize);

    /**
     * 将 Listener 替换为空的实现，不再引用外部的 Listener
     */
    public void resetListener() {
        // Keeps the marker type. A NullFrameListener is replaced by discardListener, itself a
        // NullFrameListener, so instanceof checks still hold after a reset; any other listener
        // becomes nullListener.
        if (listener instanceof NullFrameListener) {
            listener = discardListener;
        } else {
            listener = nullListener;
        }
    }

    /**
     * 父类通用方法，用于转换 size，子类调用
     */
    public static List<TEFrameSizei> toFrameSizes(Size[] sizes) {
        // Null input gives null rather than an empty list; an empty array gives an empty list, and
        // order is preserved.
        if (sizes == null) {
            return null;
        }

        List<TEFrameSizei> teFrameSizeList = new ArrayList<>();
        for (Size size1 : sizes) {
            TEFrameSizei size = new TEFrameSizei(size1.getWidth(), size1.getHeight());
            teFrameSizeList.add(size);
        }
        return teFrameSizeList;
    }

    /**
     * 表示一个空的 FrameListener
     */
    public interface NullFrameListener extends FrameListener {
    }


    /**
     * 供 Provider 将采集到的帧数据上报的接口
     */
    public interface FrameListener {
        void onFrameCaptured(FrameData data);
    }
}
