package app.login.store.callback;

/**
 * An empty interface that declares no methods and is usable only as a type.
 */
public interface LoginStateMarker {

}
