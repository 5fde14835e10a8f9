/*
 * Plain holder of store settings: flags, shared preferences, a path and name, an account and an
 * install config, with no behavior.
 */
package device.storage;

import android.accounts.Account;
import android.content.SharedPreferences;

import sytetia.InstallConfig;

public class StoreConfig {
    public boolean debug;
    public boolean enabled;
    public SharedPreferences preferences;

    public String path;
    public boolean local;
    public Account account;
    public InstallConfig config;
    public String name;

}
