package account.sdk;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

/**
 * Gives the account code the context it runs in: the application's.
 */
public final class AccountSdkHolder {

    private static volatile AccountSdkHolder instance;

    private AccountSdkHolder() {
    }

    public static AccountSdkHolder getInstance() {
        if (instance == null) {
            synchronized (AccountSdkHolder.class) {
                if (instance == null) {
                    instance = new AccountSdkHolder();
                }
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return CommonUtils.getAppContext();
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    /**
     * Whether account requests ask the server for multi-account login ("multi_login"). This app
     * keeps one signed-in account, so it is off.
     */
    public boolean isMultiLoginEnabled() {
        return false;
    }
}
