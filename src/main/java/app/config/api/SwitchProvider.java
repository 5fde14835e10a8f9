package app.config.api;

/**
 * Represents a switch provider used to query monitor-related
 * settings (category items, service switches and metric type flags).
 */
public interface SwitchProvider {
    /**
     * Takes a category and a field name. ConfigSwitchProvider enables on either one.
     */
    boolean isSwitchEnabled(String upper, String lower);

    boolean isMetricTypeEnabled(String type);


    boolean isCategoryEnabled(String category);

    boolean isItemEnabled(String itemName);

    /**
     * Despite the get prefix, answers whether the named service is switched on.
     */
    boolean getServiceSwitch(String name);
}
