/*
 * Holds one StateCallback in a final field set at construction.
 */
package player.renderer;

public final class RendererCallbackHolder {
    public final StateCallback callback;

    public RendererCallbackHolder(StateCallback callback) {
        this.callback = callback;
    }
}
