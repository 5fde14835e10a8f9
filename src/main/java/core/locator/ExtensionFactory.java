package core.locator;

import ext.core.Extension;

/**
 * Builds an extension from its class through the class's no-argument constructor; null when it
 * cannot be built.
 */
public final class ExtensionFactory {

    public static Extension create(Class<? extends Extension> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
