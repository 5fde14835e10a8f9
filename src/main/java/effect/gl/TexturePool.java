package effect.gl;

import android.opengl.GLES20;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The free offscreen textures of one render context. Filters take a texture of the size they
 * need out of textures (or reuse any id), and GlTexture.recycle puts it back.
 */
public class TexturePool {
    public final ConcurrentLinkedQueue<GlTexture> textures = new ConcurrentLinkedQueue<>();

    public void recycle(GlTexture texture) {
        if (texture != null && !textures.contains(texture)) {
            textures.offer(texture);
        }
    }

    /** Deletes every pooled texture; must run on the GL thread. */
    public void release() {
        GlTexture texture;
        while ((texture = textures.poll()) != null) {
            GLES20.glDeleteTextures(1, new int[] { texture.textureId }, 0);
        }
    }
}
