/*
 * A Loader whose load leaves the given builder unchanged.
 */
package ext.core;

public final class DefaultModule extends ExtensionManager.Loader {
    @Override
    public void load(ExtensionManager.Builder builder) {
    }
}
