/*
 * Immutable holder of one scene string, fixed when the object is built.
 */
package app.alog;

public final class ALogScene {
    public final String scene;

    public ALogScene(String scene) {
        this.scene = scene;
    }
}
