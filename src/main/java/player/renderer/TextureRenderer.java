/*
 * A render thread that takes decoded video frames from a SurfaceTexture it creates and draws them
 * through native drawer calls. Each constructor records the caller's current EGL display and
 * context and picks an output: an offscreen texture drawn through a framebuffer, a GLSurfaceView
 * asked to render, or a given Surface. run() sets up EGL and textures and hands the engine a
 * Surface over the SurfaceTexture. It then polls frameAvailable, set by SurfaceFrameListener,
 * about every 33 ms until stopRequested is set, and releases what it made. setRotation and
 * renderFrame use rotationMatrix as a shared lock.
 */
package player.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import app.hybrid.monitor.util.CommonUtils;
import app.log.registry.LogFormatterRegistry;
import app.player.VideoPlayer;

import com.bytedance.android.pimeta.core.PiMetaNativeFunctions;
import com.ss.android.agilelogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import app.hybrid.report.ReportParams;
import app.hybrid.report.ReportSender;

public class TextureRenderer extends Thread {
    /**
     * Viewport size for nativeSetViewport; only the width and height constructor sets these, so
     * they stay 0 in the other two modes.
     */
    public volatile int viewWidth;
    public volatile int viewHeight;
    /**
     * Written by SurfaceFrameListener on each frame; renderFrame needs both to be positive before
     * it creates the drawer.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Read and written only while holding the rotationMatrix lock, together with the matrix.
     */
    public int rotation;
    /**
     * Native drawer handle: 0 until renderFrame first has a texture and a video size, then reused
     * for every draw.
     */
    public long mNativeDrawer;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public GLSurfaceView glView;
    public Surface inputSurface;
    /**
     * Made in run() on the render thread once EGL exists; the SurfaceTexture is built on it.
     */
    public int videoTextureId;
    /**
     * Nonzero only from the width and height constructor; run() uses it to decide whether to
     * create an FBO.
     */
    public int outputTextureId;
    /**
     * 0 means no offscreen target, which sends frames to the GLSurfaceView or the swap path.
     */
    public int fbo;
    public VideoPlayer videoEngine;
    /**
     * Also serves as the lock guarding rotation and this matrix.
     */
    public float[] rotationMatrix = new float[16];
    /**
     * Overwritten from the SurfaceTexture before every draw, so the identity value set at init
     * only matters before the first frame.
     */
    public float[] transformMatrix = new float[16];
    /**
     * Captured at construction on the calling thread; run() passes its native handle to
     * nativeCreateEGL when there is no input surface.
     */
    public EGLContext callerContext;
    public EGLDisplay callerDisplay;
    public AtomicBoolean frameAvailable = new AtomicBoolean(false);
    /**
     * Set from another thread to end run(); it is checked once per loop pass, so stopping can wait
     * up to one draw plus a 33 ms sleep.
     */
    public AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * Offscreen mode: creates an output texture of the view size on the calling thread, and that
     * nonzero id later makes run() draw through an FBO.
     */
    public TextureRenderer(int width, int height, VideoPlayer engine) {
        viewWidth = width;
        viewHeight = height;
        videoEngine = engine;
        outputTextureId = PiMetaNativeFunctions.nativeCreateTexture(viewWidth, viewHeight);
        initEglState();
        ReportParams params = new ReportParams();
        params.putInt("width", width);
        params.putInt("height", height);
        params.putObject("engine", engine);
        params.putInt("output_texture", outputTextureId);
        params.putObject("gl_display", callerDisplay);
        params.putObject("gl_context", callerContext);
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Renderer", "init1", params);
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaPlayerRenderer", "init width: " + width + " height: " + height + " videoEngine: " + engine + " mCallerDisplay: " + callerDisplay + " mCallerContext: " + callerContext);
    }

    /**
     * Resets both matrices to identity and records whatever EGL display and context are current on
     * the calling thread, which is the caller's thread and not the render thread.
     */
    public void initEglState() {
        // init params
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
        // init egl
        callerDisplay = EGL14.eglGetCurrentDisplay();
        callerContext = EGL14.eglGetCurrentContext();
    }

    public void renderFrame() {
        CommonUtils.logMetaInfo(Log.DEBUG, "PiMetaPlayerRenderer", "render mNativeDrawer: " + mNativeDrawer + " mVideoTextureId: " + videoTextureId + " mVideoWidth: " + videoWidth + " mVideoHeight: " + videoHeight + " mWidth: " + viewWidth + " mHeight: " + viewHeight);
        // Creates the drawer once, lazily. For example, with a texture from run() and a 1920x1080
        // size from the listener, the first call creates it; later calls skip this because the
        // handle is nonzero.
        if (mNativeDrawer == 0 && videoTextureId > 0 && videoWidth > 0 && videoHeight > 0) {
            mNativeDrawer = PiMetaNativeFunctions.nativeCreateDrawer(videoTextureId, videoWidth, videoHeight);
        }
        // With no drawer yet, nothing is drawn and no rate is measured.
        if (mNativeDrawer != 0) {
            PiMetaNativeFunctions.nativeSetViewport(mNativeDrawer, 0, 0, viewWidth, viewHeight);
            // The angle and matrix are read under the same lock setRotation writes them under, so
            // a draw never pairs an old angle with a new matrix.
            synchronized (rotationMatrix) {
                PiMetaNativeFunctions.nativeSetRotation(mNativeDrawer, rotation);
                PiMetaNativeFunctions.nativeDraw(mNativeDrawer, rotationMatrix, transformMatrix);
            }
            // Only a non-negative result is logged, as render_fps with report_type "statistics".
            float fps = ReportSender.measureFps(this, 1000L);
            if (fps >= 0) {
                ReportSender.ReportType fpsType = ReportSender.ReportType.ReportStatistics;
                JSONObject fpsParams = new JSONObject();
                double fpsValue = fps;
                try {
                    fpsParams.put("fps", fpsValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject fpsReport = new JSONObject();
                try {
                    fpsReport.put("report_type", fpsType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                    fpsReport.put("report_module", "Renderer");
                    fpsReport.put("report_name", "render_fps");
                    fpsReport.put("timestamp", System.currentTimeMillis());
                    fpsReport.put("parameters", fpsParams);
                    ALog.println(Log.INFO, "PiMetaReportManager", fpsReport.toString(), LogFormatterRegistry.LogType.MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs a set_rotation event, then stores the angle and rebuilds the rotation matrix.
     */
    public void setRotation(int rotation) {
        ReportSender.ReportType rotationType = ReportSender.ReportType.ReportEvent;
        JSONObject rotationParams = new JSONObject();
        try {
            rotationParams.put("rotation", rotation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject rotationReport = new JSONObject();
        try {
            rotationReport.put("report_type", rotationType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            rotationReport.put("report_module", "Renderer");
            rotationReport.put("report_name", "set_rotation");
            rotationReport.put("timestamp", System.currentTimeMillis());
            rotationReport.put("parameters", rotationParams);
            ALog.println(Log.INFO, "PiMetaReportManager", rotationReport.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synchronized (rotationMatrix) {
            this.rotation = rotation;
            // Rotates about the z axis by the negated angle; for example, 90 yields a matrix for a
            // -90 degree turn, starting from scratch rather than from the previous rotation.
            Matrix.setRotateM(rotationMatrix, 0, -rotation, 0, 0, 1f);
        }
    }

    /**
     * Runs on this thread and must run there, because every GL object it makes belongs to the EGL
     * context it creates first.
     */
    @Override
    public void run() {
        // setup egl
        if (inputSurface != null) {
            // A given surface becomes the EGL target; otherwise the native handle of the context
            // captured at construction is passed.
            PiMetaNativeFunctions.nativeCreateEGL(inputSurface);
        } else {
            PiMetaNativeFunctions.nativeCreateEGL(callerContext.getNativeHandle());
        }
        videoTextureId = PiMetaNativeFunctions.nativeCreateTexture();
        // Only the offscreen constructor sets outputTextureId, so fbo stays 0 in the GLSurfaceView
        // and Surface modes.
        if (outputTextureId != 0) {
            fbo = PiMetaNativeFunctions.nativeCreateFBO(outputTextureId);
        }
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaPlayerRenderer", "render thread start running mVideoTextureId: " + videoTextureId + " mOutputTextureId: " + outputTextureId + " mFBO: " + fbo);
        ReportSender.ReportType beginType = ReportSender.ReportType.ReportEvent;
        JSONObject beginParams = new JSONObject();
        int textureId = videoTextureId;
        try {
            beginParams.put("video_texture_id", textureId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int fboId = fbo;
        try {
            beginParams.put("fbo_id", fboId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long beginThreadId = Thread.currentThread().getId();
        try {
            beginParams.put("tid", beginThreadId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject beginReport = new JSONObject();
        try {
            beginReport.put("report_type", beginType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            beginReport.put("report_module", "Renderer");
            beginReport.put("report_name", "thread_running_begin");
            beginReport.put("timestamp", System.currentTimeMillis());
            beginReport.put("parameters", beginParams);
            ALog.println(Log.INFO, "PiMetaReportManager", beginReport.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh flag is made before the listener is attached; the listener reads this field on
        // each frame, so it sets this new instance.
        frameAvailable = new AtomicBoolean(false);
        surfaceTexture = new SurfaceTexture(videoTextureId);
        // Frames reach this thread only through this listener setting frameAvailable; nothing here
        // waits on the SurfaceTexture itself.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceFrameListener(this));
        surface = new Surface(surfaceTexture);
        String logMessage = "setsurface = " + surface + ", pre-surface:" + videoEngine.surface + ",this:" + videoEngine;
        // hand the surface to the engine, through its message queue when it asks for that
        if (videoEngine.messageDispatcher.isNotOnEngineThread(false)) {
            videoEngine.messageDispatcher.sendMessage(54, 0, 0, surface);
        } else {
            videoEngine.applySurface(surface);
        }
        // Polls rather than blocks: each pass handles at most one frame, so frames arriving faster
        // than the sleep collapse into one draw.
        while (!stopRequested.get()) {
            if (frameAvailable.get()) {
                // Cleared before updateTexImage, so a frame arriving during the draw sets it again
                // and is handled on the next pass.
                frameAvailable.set(false);
                // update surface texture
                surfaceTexture.updateTexImage();
                // Must follow updateTexImage, which latches the new frame; renderFrame passes this
                // matrix to nativeDraw.
                surfaceTexture.getTransformMatrix(transformMatrix);
                // The FBO path draws into the output texture and then rebinds the default
                // framebuffer. The GLSurfaceView path only requests a render and draws nothing
                // here. The last path draws and swaps the current EGL draw surface.
                if (fbo != 0) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
                    renderFrame();
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                } else if (glView != null) {
                    glView.requestRender();
                } else {
                    renderFrame();
                    EGL14.eglSwapBuffers(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
                }
            }
            try {
                // about 30fps
                Thread.sleep(33L);
            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop goes on; only stopRequested ends it.
                e.printStackTrace();
            }
        }
        // Reached only after stopRequested becomes true. What run() and the constructor made is
        // released here, while the render context is still current, and then the context itself.
        surfaceTexture.release();
        surface.release();
        // In modes without an output texture its id is 0, and likewise fbo, and GL silently
        // ignores 0 in these delete calls.
        GLES20.glDeleteTextures(2, new int[]{videoTextureId, outputTextureId}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{fbo}, 0);
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        // The draw surface is destroyed first, then the context is released from this thread
        // before it is destroyed.
        EGL14.eglDestroySurface(display, EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        ReportSender.ReportType endType = ReportSender.ReportType.ReportEvent;
        JSONObject endParams = new JSONObject();
        long endThreadId = Thread.currentThread().getId();
        try {
            endParams.put("tid", endThreadId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject endReport = new JSONObject();
        try {
            endReport.put("report_type", endType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            endReport.put("report_module", "Renderer");
            endReport.put("report_name", "thread_running_end");
            endReport.put("timestamp", System.currentTimeMillis());
            endReport.put("parameters", endParams);
            ALog.println(Log.INFO, "PiMetaReportManager", endReport.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaPlayerRenderer", "render thread stop running");
    }

    /**
     * GLSurfaceView mode: there is no output texture and the view size stays 0, so run() requests
     * a render from the view for each frame.
     */
    public TextureRenderer(GLSurfaceView view, VideoPlayer engine) {
        glView = view;
        videoEngine = engine;
        initEglState();
        ReportParams params = new ReportParams();
        params.putObject("gl_view", view);
        params.putObject("engine", engine);
        params.putObject("gl_display", callerDisplay);
        params.putObject("gl_context", callerContext);
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Renderer", "init2", params);
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaPlayerRenderer", "init glSurfaceView: " + view + " videoEngine: " + engine + " mCallerDisplay: " + callerDisplay + " mCallerContext: " + callerContext);
    }

    /**
     * Surface mode: run() makes this surface the EGL target and, with no FBO or view, draws and
     * swaps to it directly.
     */
    public TextureRenderer(Surface surface, VideoPlayer engine) {
        inputSurface = surface;
        videoEngine = engine;
        initEglState();
        ReportParams params = new ReportParams();
        params.putObject("surface", surface);
        params.putObject("engine", engine);
        params.putObject("gl_display", callerDisplay);
        params.putObject("gl_context", callerContext);
        ReportSender.send(ReportSender.ReportType.ReportEvent, "Renderer", "init3", params);
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaPlayerRenderer", "init surface: " + surface + " videoEngine: " + engine);
    }
}
