package im.session.base;

/**
 * An observer that registers with the shared app.im.model.ModelRegistry.
 */
public interface ModelObserver {
}
