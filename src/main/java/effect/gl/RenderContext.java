package effect.gl;

/**
 * What the filters of one render chain share: the pool of offscreen textures.
 */
public class RenderContext {
    public final TexturePool texturePool = new TexturePool();
}
