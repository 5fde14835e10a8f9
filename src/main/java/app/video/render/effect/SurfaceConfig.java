package app.video.render.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * What a new render surface is created with: smooth (super-resolution capable) mode and the
 * initial surface options (option key to value).
 */
public class SurfaceConfig {
    public boolean smoothMode;
    public final Map<Integer, Integer> options = new HashMap<>();
}
