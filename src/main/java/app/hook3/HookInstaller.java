/*
 * Contract for a component that installs its hooks when onHookInstall is called.
 */
package app.hook3;

public interface HookInstaller {

    /**
     * hook install
     */
    void onHookInstall();

}
