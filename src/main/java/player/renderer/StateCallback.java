/*
 * Single-method callback that receives an isEnd flag on a state change.
 */
package player.renderer;

public interface StateCallback {
    void onStateChanged(boolean isEnd);
}
