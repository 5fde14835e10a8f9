/*
 * Declares an empty marker interface with no methods.
 */
package app.config.callback;

public interface PluginHook {
}
