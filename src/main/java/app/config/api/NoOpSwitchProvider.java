/*
 * Implements SwitchProvider so that every switch, metric type, category, item and service query
 * answers false, whatever the arguments are.
 */
package app.config.api;

/**
 * SwitchProvider that returns false for all queries.
 */
public class NoOpSwitchProvider implements SwitchProvider {
    @Override
    public boolean isSwitchEnabled(String category, String field) {
        return false;
    }

    @Override
    public boolean isMetricTypeEnabled(String type) {
        return false;
    }

    @Override
    public boolean isCategoryEnabled(String c) {
        return false;
    }

    @Override
    public boolean isItemEnabled(String itemType) {
        return false;
    }

    @Override
    public boolean getServiceSwitch(String serviceName) {
        return false;
    }
}
