/*
 * Lists three scale modes: fit, stretch and crop.
 */
package player.renderer;

public enum ScaleType {
    FIT,
    STRETCH,
    CROP
}
