package app.video.render;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.Surface;

import app.video.render.effect.SurfaceConfig;

import com.ss.texturerender.VideoSurface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The process-wide texture render manager: builds the VideoSurfaces the players render into and
 * hands the app's output surface to them. Feature and effect 0 is super resolution, which needs
 * OpenGL ES 3.0.
 */
public class PlayerManager {
    public static final int FEATURE_SUPER_RESOLUTION = 0;
    /** Surface flag: the texture runs in single-buffer mode (lower latency). */
    public static final int FLAG_SINGLE_BUFFER = 4;

    private static PlayerManager instance;

    public Context context;
    /** Why the last createSurface failed, or null. */
    public String errorInfo;
    private final List<WeakReference<VideoSurface>> surfaces = new ArrayList<>();

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public boolean isFeatureEnabled(int feature) {
        if (feature != FEATURE_SUPER_RESOLUTION) {
            return false;
        }
        Context ctx = this.context;
        if (ctx == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x30000;
    }

    /** Whether the render can apply the effect; effect 0 is the super-resolution feature. */
    public boolean hasEffect(int effect) {
        return isFeatureEnabled(effect);
    }

    /**
     * A new surface over a detached texture, with config's options set on the texture. Returns
     * null, with errorInfo set, when the texture can't be built.
     */
    public synchronized VideoSurface createSurface(SurfaceConfig config, int flags) {
        try {
            VideoTexture texture = new VideoTexture((flags & FLAG_SINGLE_BUFFER) != 0);
            if (config != null) {
                for (java.util.Map.Entry<Integer, Integer> option : config.options.entrySet()) {
                    texture.setOption(option.getKey(), option.getValue());
                }
                if (config.smoothMode && isFeatureEnabled(FEATURE_SUPER_RESOLUTION)) {
                    texture.setSuperResolutionMode(1);
                }
            }
            VideoSurface surface = new VideoSurface(texture);
            surfaces.add(new WeakReference<>(surface));
            errorInfo = null;
            return surface;
        } catch (Throwable t) {
            errorInfo = t.toString();
            return null;
        }
    }

    /**
     * Hands the app's output surface to every live render surface; with keepLastFrame the
     * textures hold their last frame until the new surface shows one.
     */
    public synchronized void setSurface(Surface output, boolean keepLastFrame) {
        Iterator<WeakReference<VideoSurface>> it = surfaces.iterator();
        while (it.hasNext()) {
            VideoSurface surface = it.next().get();
            if (surface == null || surface.player == null) {
                it.remove();
                continue;
            }
            if (keepLastFrame) {
                surface.player.pause(true, true);
            }
            surface.player.updateSurface(output);
            if (keepLastFrame) {
                surface.player.pause(false, true);
            }
        }
    }
}
