/*
 * Holds one process-wide enabled flag; the private constructor leaves SwitchConfigHolder.instance
 * as the only instance.
 */
package app.verify.dialog;

public class SwitchConfig {

    public static class SwitchConfigHolder {
        public static SwitchConfig instance = new SwitchConfig();
    }

    public boolean enabled;

    private SwitchConfig() {
    }

}
