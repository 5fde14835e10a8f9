/*
 * Renders the Camera1 preview through OpenGL ES 2.0 into a GLSurfaceView and passes each frame to
 * a liveness detector. setup attaches the view in on-demand render mode and picks the detector.
 * switchCamera opens the camera and chooses a preview size, then startPreview runs on the GL
 * thread, either queued directly or through ResetTask. Each new camera frame requests a render.
 * onDrawFrame then draws the camera texture into an offscreen framebuffer with program 0, reads
 * the pixels back for detectFrame, and draws the framebuffer texture to the screen with program 1.
 * The restarting and paused flags are shared between the caller's thread and the GL thread, and
 * they stop drawing while the camera is reconfigured, released or in the background.
 */
package app.camera.render;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.spi.DefaultProvider;
import app.spi.Provider;
import app.auth.upload.BytedCertManager;
import app.auth.upload.SdkResultReporter;
import app.camera.coords.TextureMatrix;
import app.camera.preview.CameraHelper;
import app.dialog.OrientationHelper;
import app.photo.model.CertConfig;
import app.util.device.AppUtils;
import face.liveness.action.ActionLivenessDetector;
import face.liveness.action.ActionLivenessDetector2;
import face.liveness.action.ActionLivenessDetector3;
import face.liveness.action.BaseLivenessDetector;
import face.liveness.action.ReflectionLivenessDetector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * now only support camera1, camera2 & cameraX maybe an issue
 * <p>
 *     Renderer是Android系统中的一个接口，主要用于GLSurfaceView。
 *     通过实现Renderer接口，Java层可以调动OpenGL来绘制一些复杂的图案和动画效果。
 *     实现Renderer接口需要实现3个抽象方法
 *     自定义的GLSurfaceView.Renderer:可通过GLSurfaceView.setRenderer(Renderer)来设置实现自定义的GLSurfaceView.Renderer实例。
 *     GLSurfaceView通过调用自定义的GLSurfaceView.Renderer中的方法来渲染相关逻辑。
 *
 *     三个相关方法：
 *     onSurfaceCreated(GL10 gl, EGLConfig config)    当Surface被创建时调用此方法。可以用来做一些初始化操作。
 *     onSurfaceChanged(GL10 gl, int width, int height)    当Surface的状态(大小或格式)发生变化时调用此方法。
 *     onDrawFrame(GL10 gl)    当绘制每一个画面时都会被调用，所有GL的渲染逻辑都是通过此方法来完成的。
 * </p>
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

    /**
     * Shared BytedCertManager instance; switchCamera reads its state field to choose between a
     * direct preview start and a full restart through ResetTask.
     */
    public BytedCertManager settings;

    /**
     * Preview size in camera orientation, parsed from the chosen "WxH" string in startPreview;
     * textures, buffers and the pipeline use it with width and height swapped.
     */
    public int previewHeight;

    public int previewWidth;

    /**
     * Surface size stored by onSurfaceChanged and used as the viewport of the on-screen pass.
     */
    public int viewHeight;

    public int viewWidth;

    /**
     * True from the moment switchCamera stops the preview until ResetTask finishes; while it is
     * set, frames neither request renders nor get drawn.
     */
    public boolean restarting;

    public GLSurfaceView glView;

    /**
     * Preview sizes as "WxH" strings, limited by filterSupportedSizes to the given candidates; in
     * image mode switchCamera may append a picture size.
     */
    public ArrayList<String> supportedSizes;

    /**
     * Index into supportedSizes; a negative or out-of-range value makes startPreview fall back to
     * 640x480.
     */
    public int sizeIndex;

    /**
     * Selects ActionLivenessDetector3 in setup, a transparent clear color in onDrawFrame and
     * picture-size selection in switchCamera.
     */
    public boolean imageMode;

    /**
     * Set by release and copied from BytedCertManager.isBackground on every frame; the surface
     * callbacks do nothing while it is set.
     */
    public boolean paused;

    public CameraHelper cameraManager;

    public FilterPipeline filterPipeline;

    /**
     * Direct float buffer holding TextureMatrix.TEXTURE_COORDS, filled once in setup.
     */
    public FloatBuffer vertexBuffer;

    public SurfaceTexture cameraTexture;
    /**
     * Heap buffer for one RGBA readback; release and ResetTask null it so the next frame
     * reallocates it for the new preview size.
     */
    public ByteBuffer pixelBuffer;
    public Context context;


    /**
     * Single 2D texture sized for the rotated preview, created lazily in onDrawFrame and deleted
     * on release or reset.
     */
    public int[] rgbTextureIds;
    /**
     * Texture name behind cameraTexture; -1 means none exists yet, and startPreview then creates
     * both.
     */
    public int cameraTextureId = -1;

    /**
     * Time in milliseconds of the latest drawn frame or surface change.
     */
    public long lastFrameTime;

    /**
     * Camera to open next; switchCamera forces 0 on devices with a single camera.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Output array passed to detectFrame, rebuilt whenever the preview size differs from
     * bufferWidth and bufferHeight.
     */
    public byte[] outputBytes;

    /**
     * Preview width outputBytes was last sized for; together with bufferHeight it decides when the
     * array must be rebuilt.
     */
    public int bufferWidth;

    public int bufferHeight;

    /**
     * 预览尺寸变化回调
     */
    public SizeListener sizeListener;

    /**
     * 相机预览
     */
    public SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        // The view renders only when dirty, so this request is what makes onDrawFrame run for each
        // camera frame.
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // During a restart ResetTask requests the render itself once the new preview is
            // configured.
            if (!CameraRenderer.this.restarting) {//重启不能请求渲染
                CameraRenderer.this.glView.requestRender();
            }
        }
    };

    /**
     * 检测
     */
    public BaseLivenessDetector processor;

    /**
     * Value returned by the detector's init, kept as is.
     */
    public int processorHandle;

    /**
     * Receives the new preview width and height after ResetTask reconfigures the preview.
     */
    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }


    /**
     * Delegates to setup with image mode off.
     */
    public CameraRenderer(Context context,
                          SizeListener listener,
                          GLSurfaceView view,
                          Bundle settings) {
        setup(context, listener, view, false);
    }

    /**
     * Same as the other constructor but lets the caller turn on image mode, which selects
     * ActionLivenessDetector3.
     */
    public CameraRenderer(Context context,
                          SizeListener listener,
                          GLSurfaceView view,
                          Bundle settings,
                          boolean imageMode) {
        setup(context, listener, view, imageMode);
    }

    /**
     * Returns the detector's reset() result, or -1 when no detector exists.
     */
    public int getProcessorState() {
        if (this.processor != null) {
            return this.processor.reset();
        }
        return -1;
    }

    /**
     * Hands the config to the detector's setListener and returns its result, or -1 without a
     * detector.
     */
    public int getProcessorIndex(CertConfig bean) {
        if (this.processor == null) {
            return -1;
        }
        return this.processor.setListener(bean);
    }

    /**
     * Chooses the detector from the configured mode. "reflection" and "video" each have their own
     * class, and any other value falls back to action liveness. Each choice is recorded with
     * SdkResultReporter before init runs.
     */
    public void initProcessor() {
        String mode = BytedCertManager.Holder.INSTANCE.config.mode;
        if ("reflection".equals(mode)) {
            this.processor = new ReflectionLivenessDetector();
            SdkResultReporter.addProcess("炫彩活体");
        } else if ("video".equals(mode)) {
            this.processor = new ActionLivenessDetector2();
            SdkResultReporter.addProcess("视频活体");
        } else {
            this.processor = new ActionLivenessDetector();//动作活体
            SdkResultReporter.addProcess("动作活体");
        }
        this.processorHandle = this.processor.init(context, null);//初始化活体检测
    }

    /**
     * 初始化摄像机
     */
    public final void setup(Context context, SizeListener listener, GLSurfaceView view, boolean imageModel) {
        //OpenGL ES 相机
        this.cameraManager = new CameraHelper(context);
        this.glView = view;
        this.sizeListener = listener;
        this.context = context;

        this.imageMode = imageModel;
        // The client version must be set before setRenderer, and setRenderMode only works after
        // it, so these three calls keep this order.
        this.glView.setEGLContextClientVersion(2);//指定EGL渲染版本.在绘图的过程中调用了OpenGL ES 2.0 中的函数,这里就需要指定OpenGL 的版本是2.x
        this.glView.setRenderer(this);//指定渲染器，用于干活
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//RENDERMODE_WHEN_DIRTY 表示按需渲染，RENDERMODE_CONTINUOUSLY 表示连续渲染

        this.settings = BytedCertManager.Holder.INSTANCE;
        float[] textureCoords = TextureMatrix.TEXTURE_COORDS;
        // Four bytes per float; native byte order is required for buffers handed to GL.
        this.vertexBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(textureCoords).position(0);

        this.supportedSizes = this.cameraManager.filterSupportedSizes(new String[]{"1280x720", "640x480"});
        // Image mode uses ActionLivenessDetector3 directly; otherwise initProcessor picks the
        // detector by mode.
        if (imageMode) {
            this.processor = new ActionLivenessDetector3();
            this.processorHandle = this.processor.init(context, null);
        } else {
            initProcessor();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // GL state is not set up while paused.
        if (paused) {
            return;
        }
        GLES20.glEnable(3024);
        //清屏
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);//如果调用glClear(GL10 gl10.GL_COLOR_BUFFER_BIT)则将颜色缓冲区清除为该颜色

        //深度测试
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * 如果有效 就绘制
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // paused is refreshed from the background flag on every frame, so it also gates later
        // surface callbacks.
        boolean bIsBackground = this.paused = BytedCertManager.isBackground;
        boolean skipDraw = restarting;
        skipDraw = skipDraw || bIsBackground;
        // Nothing is drawn until the filter pipeline is attached and a camera is open.
        skipDraw = skipDraw || filterPipeline == null;
        skipDraw = skipDraw || cameraManager.camera == null;
        if (skipDraw) {
            return;
        }

        // ByteBuffer.allocate gives a heap buffer with a backing array, which detectFrame below
        // reaches through array(); a 640x480 preview gives 1,228,800 bytes.
        if (pixelBuffer == null) {
            pixelBuffer = ByteBuffer.allocate(previewWidth * previewHeight * 4);
        }

        if (rgbTextureIds == null) {
            this.rgbTextureIds = new int[1];
            // The texture is portrait: for a 640x480 preview it is 480 wide and 640 high.
            int w = this.previewHeight;//宽度
            int h = previewWidth;//高度
            //1、生成纹理对象并获取纹理id（int型）
            GLES20.glGenTextures(1, this.rgbTextureIds, 0);
            //此方法用于绑定纹理对象, Bind这个纹理句柄作为2D纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.rgbTextureIds[0]);
            //2、配置纹理（主要是配置相应的过滤模式和包装模式等）
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);//0x2800
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);//0x2801
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);//水平方向 0x2802
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);//垂直方向 0x2803
            //glTexImage2D用于相应纹理目标绑定的纹理对象创建一个2D纹理图像
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        //更新到最新的一帧
        this.cameraTexture.updateTexImage();
        System.currentTimeMillis();
        this.lastFrameTime = System.currentTimeMillis();
        // Image mode clears to transparent black and live mode to opaque white.
        if (this.imageMode) {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        } else {
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        //glClear函数把缓冲区重置为从glClearColor函数指定的值。
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        //rewind重置缓冲区读取位置到第一个位置
        this.pixelBuffer.rewind();
        /*
         *  nb: 离屏渲染得到的纹理，失败时为 -2
         */
        int nb = -2;
        // 相机纹理渲染到帧缓冲，并读出像素
        offscreen:
        if (filterPipeline.framebuffers != null && filterPipeline.vertexBuffer != null
                && filterPipeline.texCoordBuffer != null && filterPipeline.ready) {
            // First pass: program 0 samples the camera's external texture and draws it into
            // framebuffers[0]. It runs only once the pipeline has its buffers and is ready.
            GLES20.glUseProgram(filterPipeline.programs.get(0).get("program"));
            try {
                AppUtils.throwOnGlError("glUseProgram");
            } catch (RuntimeException ex) {
                // Leaving the block here keeps nb at -2 and skips the readback, so pixelBuffer is
                // not refilled this frame.
                break offscreen;
            }
            filterPipeline.vertexBuffer.position(0);
            int position = filterPipeline.programs.get(0).get("position");
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, filterPipeline.vertexBuffer);
            GLES20.glEnableVertexAttribArray(position);
            filterPipeline.texCoordBuffer.position(0);
            int texCoord = filterPipeline.programs.get(0).get("inputTextureCoordinate");
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, filterPipeline.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoord);
            int stMatrix = filterPipeline.programs.get(0).get("uSTMatrix");
            // Identity texture matrix: rotation and mirroring come from texCoordBuffer, which
            // startPreview fills from the camera orientation and facing.
            Matrix.setIdentityM(filterPipeline.textureMatrix, 0);
            GLES20.glUniformMatrix4fv(stMatrix, 1, false, filterPipeline.textureMatrix, 0);
            // Without a camera texture the sampler is left unbound.
            if (cameraTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
                GLES20.glUniform1i(filterPipeline.programs.get(0).get("inputImageTexture"), 0);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, filterPipeline.framebuffers[0]);
            AppUtils.throwOnGlError("glBindFramebuffer");
            // The viewport must match the framebuffer so the quad covers the whole offscreen
            // target.
            GLES20.glViewport(0, 0, filterPipeline.frameWidth, filterPipeline.frameHeight);
            int mvpMatrix = filterPipeline.programs.get(0).get("uMVPMatrix");
            Matrix.setIdentityM(filterPipeline.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrix, 1, false, filterPipeline.mvpMatrix, 0);
            AppUtils.throwOnGlError("glUniformMatrix4fv");
            // Four vertices drawn as a triangle strip form one quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            if (this.pixelBuffer != null) {
                // Reads frameWidth × frameHeight RGBA pixels at four bytes each while
                // framebuffers[0] is still bound.
                GLES20.glReadPixels(0, 0, filterPipeline.frameWidth, filterPipeline.frameHeight,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
            }
            // Restores default bindings so the on-screen pass starts from unbound attributes,
            // texture, framebuffer and program.
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glUseProgram(0);
            // Texture handed to the on-screen pass.
            nb = filterPipeline.frameTextures[0];
        }

        // For a 640x480 preview the array holds 480 × 640 × 4 = 1,228,800 bytes.
        if (this.outputBytes == null || this.bufferWidth != this.previewWidth || this.bufferHeight != this.previewHeight) {
            int width = this.previewHeight;
            this.bufferHeight = this.previewHeight;//高度
            this.bufferWidth = this.previewWidth;//宽度
            this.outputBytes = new byte[width * this.bufferWidth * 4];
        }
//          人脸方向 (竖屏倒过来，反方向竖屏、横屏)
        int value = OrientationHelper.orientation.getValue();
        // Maps the orientation value to a detector direction. Value 2 gives 1, while value 0 makes
        // direction -1 and falls through to 0 ^ 3 = 3.
        int direction = value - 1;
        if (direction < 0) {
            direction = value ^ 3;
        }
//           活体检测
        this.processor.detectFrame(this.pixelBuffer.array(), direction, this.outputBytes, this.bufferHeight, this.bufferWidth);
        int n6 = nb;
        // Back on the default framebuffer with the surface-sized viewport for the on-screen pass.
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        // Second pass: program 1 draws the offscreen result as a 2D texture onto the screen.
        if (filterPipeline.ready) {
            // 渲染指定参数的活动程序
            GLES20.glUseProgram(filterPipeline.programs.get(1).get("program"));
            // 将纹理映射到渲染面上
            filterPipeline.screenVertexBuffer.position(0);
            int e = filterPipeline.programs.get(1).get("position");

            GLES20.glVertexAttribPointer(e, 2, GLES20.GL_FLOAT, false, 0, filterPipeline.screenVertexBuffer);
            //用于允许你的滤镜项目能够顶点信息传入
            GLES20.glEnableVertexAttribArray(e);

            filterPipeline.screenTexCoordBuffer.position(0);
            //设置纹理相关参数
            e = filterPipeline.programs.get(1).get("inputTextureCoordinate");
            GLES20.glVertexAttribPointer(e, 2, GLES20.GL_FLOAT, false, 0, filterPipeline.screenTexCoordBuffer);
            GLES20.glEnableVertexAttribArray(e);
            if (n6 != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);//激活纹理单元0
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, n6);
                // 传递参数到着色器程序
                GLES20.glUniform1i(this.filterPipeline.programs.get(1).get("inputImageTexture"), 0);
            }
            Matrix.setIdentityM(this.filterPipeline.textureMatrix, 0);
            GLES20.glUniformMatrix4fv(this.filterPipeline.programs.get(1).get("uSTMatrix"), 1, false, this.filterPipeline.textureMatrix, 0);

            e = this.filterPipeline.programs.get(1).get("uMVPMatrix");
            Matrix.setIdentityM(this.filterPipeline.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(e, 1, false, this.filterPipeline.mvpMatrix, 0);
            AppUtils.throwOnGlError("glUniformMatrix4fv");
            //intensity 传给片段着色器
            n6 = this.filterPipeline.programs.get(1).get("intensity");
            // The provider's count is divided by 100, so 75 reaches the shader as 0.75.
            GLES20.glUniform1f(n6, ((DefaultProvider) Provider.instance).count / 100.0F);
            // 批量绘制基于顶点计数与类型的顶点
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Unbinding after drawing lets the next frame's first pass start clean.
            GLES20.glDisableVertexAttribArray(this.filterPipeline.programs.get(1).get("position"));
            GLES20.glDisableVertexAttribArray(this.filterPipeline.programs.get(1).get("inputTextureCoordinate"));
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Skipped while paused or before the pipeline is attached. The pipeline gets the preview
        // with width and height swapped, matching the portrait texture.
        if (!this.paused && this.filterPipeline != null) {
            //定义了3D绘图区域相对于窗口的位置
            this.viewHeight = height;
            this.viewWidth = width;
            GLES20.glViewport(0, 0, width, height);
            this.filterPipeline.resize(this.viewWidth, this.viewHeight, this.previewHeight, this.previewWidth);
            this.filterPipeline.initBuffers(this.previewHeight, this.previewWidth);
            this.lastFrameTime = System.currentTimeMillis();
        }
    }

    /**
     * GL objects are deleted on the GL thread through a queued task. The view is then paused and
     * the camera released on the caller's thread.
     */
    public void release() {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                CameraRenderer.this.pixelBuffer = null;
                if (CameraRenderer.this.cameraTexture != null) {
                    CameraRenderer.this.cameraTexture.release();
                    CameraRenderer.this.cameraTexture = null;
                }
                if (CameraRenderer.this.cameraTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{CameraRenderer.this.cameraTextureId}, 0);
                }
                // Reset to -1 so a later startPreview creates a fresh texture and SurfaceTexture.
                CameraRenderer.this.cameraTextureId = -1;
                if (CameraRenderer.this.rgbTextureIds != null) {
                    GLES20.glDeleteTextures(1, CameraRenderer.this.rgbTextureIds, 0);
                    CameraRenderer.this.rgbTextureIds = null;
                }
                CameraRenderer.this.filterPipeline.release();
            }
        });

        //暂停渲染线程
        glView.onPause();
        paused = true;
        //释放Camera对象
        cameraManager.release();
    }

    /**
     * Has an effect only in image mode, where the detector is ActionLivenessDetector3.
     */
    public void setMirrored(boolean mirrored) {
        if (processor != null && processor instanceof ActionLivenessDetector3) {
            ActionLivenessDetector3 detector = (ActionLivenessDetector3) processor;
            detector.detecting = mirrored;
        }
    }

    /**
     * Creates GL objects, so it runs on the GL thread, as the queued calls in switchCamera and
     * ResetTask do. The camera texture and its SurfaceTexture are made once and reused until
     * release.
     */
    public void startPreview() {
        if (cameraTextureId == -1) {
            int[] textures = new int[1];
            // 生成纹理
            GLES20.glGenTextures(1, textures, 0);

            // 绑定外部纹理
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);

            // MIN_FILTER缩小过滤器  0x2801  放大 0x2800
            // GL_TEXTURE_MIN_FILTER 和 GL_TEXTURE_MAG_FILTER 是设置缩小和放大的过滤器，
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

            //线性滤波是用一个矩阵乘以纹理中最邻近的几个像素值以得到新像 素值的过程
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            //设置 s轴（横向）的填充方式为 GL_CLAMP_TO_EDGE
            // GL_CLAMP_TO_EDGE  截取纹理坐标在 0 到 1 之间
// GL_TEXTURE_WRAP :纹理环绕方式  GL_TEXTURE_WRAP_S 横向填充
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
//            设置 t 轴（纵向）的填充方式为 GL_CLAMP_TO_EDGE
            // 纵向填充
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            cameraTextureId = textures[0];
            // SurfaceTexture 从相机预览中获得帧数据，调用 updateTexImage() 时更新对应的OpenGL ES纹理对象
            cameraTexture = new SurfaceTexture(cameraTextureId);
            // 注册监听器，有新帧可用时回调
            cameraTexture.setOnFrameAvailableListener(frameAvailableListener);
        }
        String size;
        // The chosen string is split at 'x', so "1280x720" gives index 4, width 1280 and height
        // 720.
        if (sizeIndex >= 0 && supportedSizes.size() > sizeIndex) {
            size = supportedSizes.get(sizeIndex);
        } else {
            size = "640x480";
        }
        int index = size.indexOf('x');
        previewWidth = Integer.parseInt(size.substring(0, index));
        previewHeight = Integer.parseInt(size.substring(index + 1));

        // 配置预览的相应参数
        Camera camera = cameraManager.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Cuts the current zoom to 70 percent with truncation: zoom 10 becomes 7 and zoom 3
            // becomes 2.
            parameters.setZoom((int) (parameters.getZoom() * 0.7));
            parameters.setPreviewSize(previewWidth, previewHeight);
            // A rejected parameter set is ignored, and the preview still starts with the camera's
            // previous parameters.
            try {
                cameraManager.camera.setParameters(parameters);
            } catch (RuntimeException e) {
            }
        }
        // 校正相机渲染角度的矩阵
        Camera.CameraInfo cameraInfo = cameraManager.cameraInfo;
        // Without camera info the coordinates assume a back-facing camera at 0 degrees.
        boolean front = cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int orientation = cameraInfo == null ? 0 : cameraInfo.orientation;
        float[] textureCoords = TextureMatrix.getTextureCoords(orientation, true, front);
        // Allocated once; later calls clear and overwrite the same buffer.
        if (filterPipeline.texCoordBuffer == null) {
            //将纹理坐标放置本地float数组中
            filterPipeline.texCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        filterPipeline.texCoordBuffer.clear();
        filterPipeline.texCoordBuffer.put(textureCoords).position(0);
        //开始预览
        try {
            // Failures while attaching the texture or starting the preview are swallowed.
            Camera previewCamera = cameraManager.camera;
            if (previewCamera != null) {
                previewCamera.setPreviewTexture(cameraTexture);
                cameraManager.camera.startPreview();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 切换相机后，重置所有渲染准备和配置
     */
    public void switchCamera() {
        paused = false;
        // Stops any running preview before reconfiguring.
        if (this.cameraManager.camera != null) {
            try {
                this.cameraManager.camera.stopPreview();
            } catch (Exception e) {
            }
        }
        // A camera is opened and sizes are chosen only when none is open; an already open camera
        // keeps its current settings.
        if (this.cameraManager.camera == null) {
            if (Camera.getNumberOfCameras() == 1) {
                this.cameraId = 0;
            }
//          打开相机并修改切换后配置参数
            try {
                this.cameraManager.release();
                (this.cameraManager.camera = BytedCertManager.Holder.INSTANCE.configAdapter.openCamera(this.cameraId)).getParameters();
                Camera.getCameraInfo(this.cameraId, this.cameraManager.cameraInfo);
                this.cameraManager.configureParameters(this.imageMode);
            } catch (Exception e) {
                // A null camera makes the restart path below return early.
                this.cameraManager.camera = null;
            }
            // The default preference is 640x480, replaced by 1280x720 in video mode when that size
            // is supported.
            this.supportedSizes = this.cameraManager.filterSupportedSizes(new String[]{"1280x720", "640x480"});
            if (this.supportedSizes.contains("640x480")) {
                this.sizeIndex = this.supportedSizes.indexOf("640x480");
            }
            CertConfig config = BytedCertManager.Holder.INSTANCE.config;
            if (config != null
                    && "video".equals(config.mode)
                    && this.supportedSizes.contains("1280x720")) {
                this.sizeIndex = this.supportedSizes.indexOf("1280x720");
            }
            // 图片模式下选择拍照尺寸
            if (this.imageMode) {
                // Display height and width are swapped here, so in portrait width is the long
                // side.
                int width = this.context.getResources().getDisplayMetrics().heightPixels;
                int height = this.context.getResources().getDisplayMetrics().widthPixels;
                String sizeText = null;
                search:
                if (this.cameraManager.camera != null) {
                    Point pictureSize;
                    // The target picture size is 1280x720 on API levels above N and 320x240 below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        pictureSize = new Point(1280, 720);
                    } else {
                        pictureSize = new Point(320, 240);
                    }
                    List<Camera.Size> list = cameraManager.camera.getParameters().getSupportedPictureSizes();
                    Camera.Size size = null;
                    // For example, a 2400 × 1080 portrait display gives width 2400, height 1080
                    // and a ratio of about 2.22.
                    double ratio = (double) width / height;
                    if (list != null) {
                        double bestDiff = Double.MAX_VALUE;
                        for (Camera.Size now : list) {
                            // An exact match with the target size wins at once and ends the
                            // search.
                            if (now.width == pictureSize.x && now.height == pictureSize.y) {
                                sizeText = now.width + "x" + now.height;
                                break search;
                            }
                            // Otherwise keeps the size whose aspect ratio is within 0.1 of the
                            // display's and whose height is nearest the display's.
                            if (!(Math.abs((double) now.width / now.height - ratio) > 0.1)
                                    && Math.abs(now.height - height) < bestDiff) {
                                bestDiff = Math.abs(now.height - height);
                                size = now;
                            }
                        }
                        // 没有比例接近的尺寸时，选高度最接近的
                        if (size == null) {
                            // If no size is close in ratio, the size with the nearest height is
                            // taken instead.
                            double minDiff = Double.MAX_VALUE;
                            for (Camera.Size now : list) {
                                if (Math.abs(now.height - height) < minDiff) {
                                    minDiff = Math.abs(now.height - height);
                                    size = now;
                                }
                            }
                        }
                        sizeText = size.width + "x" + size.height;
                    }
                }
                if (!TextUtils.isEmpty(sizeText)) {
                    // The picture size is appended to the preview size list, so startPreview uses
                    // it as the preview size.
                    this.supportedSizes.add(sizeText);
                    this.sizeIndex = this.supportedSizes.indexOf(sizeText);
                } else {
                    // If 1280x720 is absent, indexOf gives -1 and startPreview falls back to
                    // 640x480.
                    this.sizeIndex = this.supportedSizes.indexOf("1280x720");
                }
            }
        }
        // In state 1 the preview is started directly on the GL thread, bypassing the restart guard
        // and ResetTask.
        if (this.settings.state == 1) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    CameraRenderer.this.startPreview();
                }
            });
            glView.forceLayout();
            glView.requestRender();
            return;
        }
        // A restart needs an open camera and an attached pipeline, and it does not start again
        // while one is running.
        if (this.cameraManager.camera == null || this.restarting || this.paused || this.filterPipeline == null) {
            return;
        }
        // Set before stopping the preview, so frame callbacks and onDrawFrame stay idle until
        // ResetTask clears it.
        this.restarting = true;
        try {
            this.cameraManager.camera.stopPreview();
        } catch (Exception e2) {
        }
        // 在GL线程中重新配置预览
        this.glView.queueEvent(new ResetTask(this));
    }
}
