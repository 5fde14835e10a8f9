/*
 * Declares an empty interface with no methods to implement.
 */
package app.plugin.impl;

public interface PluginBridge {
}
