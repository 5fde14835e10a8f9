package effect.gl;

/**
 * A GL texture owned by a TexturePool: its id, size and target. recycle() hands it back to the
 * pool so a later filter pass of the same size can draw into it again.
 */
public class GlTexture {
    public final TexturePool pool;
    public final int textureId;
    public final int width;
    public final int height;
    public final int target;

    public GlTexture(TexturePool pool, int textureId, int width, int height, int target) {
        this.pool = pool;
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.target = target;
    }

    /** Gives the texture back to its pool; a texture without a pool is left alone. */
    public void recycle() {
        if (pool != null) {
            pool.recycle(this);
        }
    }

    @Override
    public String toString() {
        return "GlTexture{id=" + textureId + ", " + width + "x" + height + ", target=" + target + "}";
    }
}
