package app.service.locator;

/**
 * Entry point the callers use to reach a service; the instances, factories and
 * Foo__ServiceProxy fallback live in ServiceLocator.
 */
public final class ServiceManager {

    private ServiceManager() {
    }

    public static <T> T getService(Class<T> clz) {
        return ServiceLocator.getService(clz);
    }
}
