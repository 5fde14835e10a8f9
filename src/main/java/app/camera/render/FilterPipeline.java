package app.camera.render;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.coords.TextureMatrix;

/**
 * The two GL passes of the liveness camera view. Pass 0 draws the external camera texture into
 * an offscreen framebuffer of the frame size (the renderer reads the pixels back from it for the
 * liveness engine); pass 1 draws that framebuffer's texture on screen, centre-cropped to the view
 * and lightened by "intensity". programs.get(i) maps "program" to the program id and every
 * attribute and uniform name to its location. All methods must run on the GL thread.
 */
public class FilterPipeline {
    private static final String TAG = "FilterPipeline";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * position;\n"
            + "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n"
            + "}\n";

    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private static final String SCREEN_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(1.0), clamp(intensity, 0.0, 1.0)), color.a);\n"
            + "}\n";

    public final List<Map<String, Integer>> programs = new ArrayList<>();
    public int[] framebuffers;
    public int[] frameTextures;
    public int frameWidth;
    public int frameHeight;
    /** Quad and texture coordinates of pass 0; the renderer fills texCoordBuffer for the camera. */
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    /** Quad and texture coordinates of pass 1. */
    public FloatBuffer screenVertexBuffer;
    public FloatBuffer screenTexCoordBuffer;
    public final float[] textureMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    /** True once both programs are built and the framebuffer exists. */
    public volatile boolean ready;

    /**
     * Builds the programs on first use and fits a frame of imageWidth x imageHeight into a view of
     * viewWidth x viewHeight, cropping the frame's longer side so the view is filled without
     * distortion.
     */
    public void resize(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        if (programs.isEmpty()) {
            Map<String, Integer> camera = buildProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER, false);
            Map<String, Integer> screen = buildProgram(VERTEX_SHADER, SCREEN_FRAGMENT_SHADER, true);
            if (camera == null || screen == null) {
                return;
            }
            programs.add(camera);
            programs.add(screen);
        }
        screenVertexBuffer = toBuffer(TextureMatrix.TEXTURE_COORDS);
        float cropX = 0.0f;
        float cropY = 0.0f;
        if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float viewRatio = (float) viewWidth / viewHeight;
            float imageRatio = (float) imageWidth / imageHeight;
            if (imageRatio > viewRatio) {
                cropX = (1.0f - viewRatio / imageRatio) / 2.0f;
            } else {
                cropY = (1.0f - imageRatio / viewRatio) / 2.0f;
            }
        }
        screenTexCoordBuffer = toBuffer(new float[]{
                cropX, cropY,
                1.0f - cropX, cropY,
                cropX, 1.0f - cropY,
                1.0f - cropX, 1.0f - cropY,
        });
    }

    /** (Re)creates the offscreen framebuffer and its colour texture for frames of width x height. */
    public void initBuffers(int width, int height) {
        deleteFramebuffer();
        if (width <= 0 || height <= 0) {
            return;
        }
        frameWidth = width;
        frameHeight = height;
        frameTextures = new int[1];
        framebuffers = new int[1];
        GLES20.glGenTextures(1, frameTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTextures[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "framebuffer incomplete: " + status);
            deleteFramebuffer();
            return;
        }
        if (vertexBuffer == null) {
            vertexBuffer = toBuffer(TextureMatrix.TEXTURE_COORDS);
        }
        ready = !programs.isEmpty();
    }

    /** Deletes the framebuffer, its texture and the programs; resize builds them again. */
    public void release() {
        deleteFramebuffer();
        for (Map<String, Integer> program : programs) {
            GLES20.glDeleteProgram(program.get("program"));
        }
        programs.clear();
    }

    private void deleteFramebuffer() {
        ready = false;
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers = null;
        }
        if (frameTextures != null) {
            GLES20.glDeleteTextures(1, frameTextures, 0);
            frameTextures = null;
        }
    }

    private static Map<String, Integer> buildProgram(String vertexSource, String fragmentSource, boolean withIntensity) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return null;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return null;
        }
        Map<String, Integer> map = new HashMap<>();
        map.put("program", program);
        map.put("position", GLES20.glGetAttribLocation(program, "position"));
        map.put("inputTextureCoordinate", GLES20.glGetAttribLocation(program, "inputTextureCoordinate"));
        map.put("uMVPMatrix", GLES20.glGetUniformLocation(program, "uMVPMatrix"));
        map.put("uSTMatrix", GLES20.glGetUniformLocation(program, "uSTMatrix"));
        map.put("inputImageTexture", GLES20.glGetUniformLocation(program, "inputImageTexture"));
        if (withIntensity) {
            map.put("intensity", GLES20.glGetUniformLocation(program, "intensity"));
        }
        return map;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
