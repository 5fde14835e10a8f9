package app.config.api;

/**
 * Static access to switch information through the current {@link SwitchProvider}.
 */
public class SwitchFacade {
    /**
     * Public and mutable, so callers can swap in another provider; until then it is
     * NoOpSwitchProvider, so every facade query returns false.
     */
    public static SwitchProvider provider = new NoOpSwitchProvider();

    public static boolean isItemEnabled(String itemType) {
        return provider.isItemEnabled(itemType);
    }

    public static boolean isCategoryEnabled(String c) {
        return provider.isCategoryEnabled(c);
    }

    public static boolean isServiceEnabled(String serviceName) {
        return provider.getServiceSwitch(serviceName);
    }
}
