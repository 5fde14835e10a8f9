package app.common.model.base;

/**
 * Base of the small mutable state holders that utility classes keep in a static field (for
 * example the last toast a helper showed).
 */
public class BaseState {
}
