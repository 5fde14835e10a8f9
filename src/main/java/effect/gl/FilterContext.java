package effect.gl;

import android.opengl.GLES20;

/**
 * Offscreen drawing for one filter pass: setOutputTexture binds a framebuffer with the given
 * texture as its colour attachment, so the pass draws into that texture instead of the screen.
 */
public class FilterContext {
    public int framebufferId;

    public void setOutputTexture(int textureId) {
        if (framebufferId == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebufferId = ids[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
    }

    /** Deletes the framebuffer; must run on the GL thread. */
    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] { framebufferId }, 0);
            framebufferId = 0;
        }
    }
}
