/*
 * Runs on the GL thread to restart the preview after a camera switch. It drops the old readback
 * buffer and texture, restarts the preview, resizes the pipeline and notifies the size listener,
 * then clears restarting and requests a render.
 */
package app.camera.render;

import android.opengl.GLES20;

public class ResetTask implements Runnable {
    public final CameraRenderer renderer;

    public ResetTask(CameraRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    //重新设置相关的图片结构
    public void run() {
        if (renderer.pixelBuffer != null) {
            renderer.pixelBuffer.clear();
        }
        renderer.pixelBuffer = null;
        if (renderer.rgbTextureIds != null) {
            GLES20.glDeleteTextures(1, renderer.rgbTextureIds, 0);
            renderer.rgbTextureIds = null;
        }
        renderer.startPreview();
        renderer.filterPipeline.initBuffers(renderer.previewHeight, renderer.previewWidth);
        renderer.filterPipeline.resize(renderer.viewWidth, renderer.viewHeight, renderer.previewHeight, renderer.previewWidth);
        // 尺寸发生变化
        if (renderer.sizeListener != null) {
            renderer.sizeListener.onSizeChanged(renderer.previewWidth, renderer.previewHeight);
        }
        // Cleared last, so no frame is drawn against half-updated buffers.
        renderer.restarting = false;
        renderer.glView.requestRender();
    }
}
