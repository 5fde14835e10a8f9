package app.video.render;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texture a VideoSurface draws into. It keeps the render options the player sets on the
 * surface, the effect bundles, the extra output surfaces and the frame metadata of the last
 * decoded frame. The serial changes whenever the output surface is replaced, so frames posted for
 * an older surface can be told apart.
 */
public class VideoTexture extends SurfaceTexture {
    private final SparseIntArray options = new SparseIntArray();
    private final List<Bundle> effects = new ArrayList<>();
    private final Map<Surface, Integer> extraSurfaces = new HashMap<>();
    private Surface outputSurface;
    private volatile int serial;
    private int videoState;
    private int superResolutionMode;
    private int texWidth;
    private int texHeight;
    private boolean ignoreSRResolutionCheck;
    private boolean paused;
    private boolean offScreenReleased;
    public long lastPlayTime;
    public long lastDecodeTime;
    public Map<Integer, String> lastFrameMeta;

    public VideoTexture(int texName) {
        super(texName);
    }

    /** A texture created detached from any GL context; attach it before use. */
    public VideoTexture(boolean singleBufferMode) {
        super(singleBufferMode);
    }

    public synchronized void setOption(int option, int value) {
        options.put(option, value);
    }

    public synchronized int getIntOption(int option, int defaultValue) {
        return options.get(option, defaultValue);
    }

    public synchronized void updateVideoState(int state) {
        this.videoState = state;
    }

    public synchronized int getVideoState() {
        return videoState;
    }

    public synchronized void setSuperResolutionMode(int mode) {
        this.superResolutionMode = mode;
    }

    public synchronized void ignoreSRResolutionCheck(boolean ignore) {
        this.ignoreSRResolutionCheck = ignore;
    }

    public synchronized void updateTexDimension(int width, int height) {
        this.texWidth = width;
        this.texHeight = height;
        setDefaultBufferSize(width, height);
    }

    /** Largest frame area (1280x720) that super resolution takes as input. */
    public static final int MAX_SR_INPUT_AREA = 1280 * 720;

    /**
     * Whether super resolution can process frames of this size: any size once the check is
     * ignored, otherwise positive sizes up to MAX_SR_INPUT_AREA.
     */
    public synchronized boolean supportProcessResolution(int width, int height) {
        if (ignoreSRResolutionCheck) {
            return true;
        }
        return width > 0 && height > 0 && (long) width * height <= MAX_SR_INPUT_AREA;
    }

    public synchronized void setEffect(Bundle effect) {
        if (effect != null) {
            effects.add(effect);
        }
    }

    public synchronized void setExtraSurface(Surface surface, int mode) {
        if (surface == null) {
            return;
        }
        if (mode < 0) {
            extraSurfaces.remove(surface);
        } else {
            extraSurfaces.put(surface, mode);
        }
    }

    /** Replaces the output surface; frames of the old surface now carry a stale serial. */
    public synchronized void updateSurface(Surface surface) {
        this.outputSurface = surface;
        serial++;
    }

    public int getSerial() {
        return serial;
    }

    public synchronized void pause(boolean pause, boolean keepLastFrame) {
        this.paused = pause;
        if (!pause && !keepLastFrame) {
            serial++;
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void frameMetaCallback(long playTime, long decodeTime, Map<Integer, String> frameMeta) {
        this.lastPlayTime = playTime;
        this.lastDecodeTime = decodeTime;
        this.lastFrameMeta = frameMeta;
    }

    /** Drops the output surfaces; with releaseTexture the texture itself is released too. */
    public synchronized void releaseOffScreenSurface(boolean releaseTexture) {
        if (offScreenReleased) {
            return;
        }
        offScreenReleased = true;
        outputSurface = null;
        extraSurfaces.clear();
        effects.clear();
        if (releaseTexture) {
            release();
        }
    }
}
