package core.locator;

import ext.core.Module;

/**
 * Resolves a Module instance by its class, only if one exists.
 */
public interface ComponentLocator {

    /**
     * @param type - target class
     * @return T - instance, if any
     */
    <T extends Module> T findComponent(Class<T> type);
}
