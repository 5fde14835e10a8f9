package app.camera.coords;

/**
 * Vertex and texture coordinates for drawing the camera picture as a full-view quad drawn as a
 * triangle strip (bottom-left, bottom-right, top-left, top-right).
 */
public final class TextureMatrix {
    /** The full-view quad in normalized device coordinates. */
    public static final float[] TEXTURE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Texture coordinates of the quad above, unrotated. */
    private static final float[] TEX_0 = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private TextureMatrix() {
    }

    /**
     * Texture coordinates that turn the camera picture upright: rotated by the sensor orientation
     * (0, 90, 180 or 270 degrees; other values are rounded down to a multiple of 90), then flipped
     * top to bottom when flipVertical is set, and mirrored left to right for the front camera.
     */
    public static float[] getTextureCoords(int orientation, boolean flipVertical, boolean front) {
        int steps = ((orientation % 360 + 360) % 360) / 90;
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float u = TEX_0[i * 2];
            float v = TEX_0[i * 2 + 1];
            // Each 90 degree step turns (u, v) into (v, 1 - u).
            for (int s = 0; s < steps; s++) {
                float t = u;
                u = v;
                v = 1.0f - t;
            }
            if (flipVertical) {
                v = 1.0f - v;
            }
            if (front) {
                u = 1.0f - u;
            }
            coords[i * 2] = u;
            coords[i * 2 + 1] = v;
        }
        return coords;
    }
}
