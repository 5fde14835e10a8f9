package app.component;

/**
 * A part that lives beside one player engine (a renderer, a decoder helper, ...) and is released
 * after the engine itself.
 */
public interface PlayerComponent {
    /** Frees what the component holds; called once, after the engine's release. */
    void release();
}
