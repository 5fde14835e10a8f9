/*
 * Declares no members; its classes key the loaders and managers in ExtensionManager.
 */
package ext.core;

public interface Module {
}
