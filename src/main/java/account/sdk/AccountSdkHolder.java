package account.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import login.flow.RequestExecutor;
import account.request.RequestCallback;

import app.hybrid.monitor.util.CommonUtils;

/**
 * Gives the account code the context it runs in: the application's.
 */
public final class AccountSdkHolder {

    private static volatile AccountSdkHolder instance;

    private volatile RequestExecutor requestExecutor;

    private volatile RequestCallback callback;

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

    /**
     * The executor account requests go out through: the app's network adapter, loaded once by
     * name. Null while it cannot be loaded; the next call tries again.
     */
    public RequestExecutor getRequestExecutor() {
        if (requestExecutor == null) {
            try {
                requestExecutor = (RequestExecutor) Class.forName("com.ss.android.account.adapter.NetworkAdapter").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestExecutor;
    }

    /**
     * Whether setup problems of the account SDK are shown to the developer at once instead of
     * being reported: in debuggable builds.
     */
    public boolean isPolling() {
        Context context = getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Where the account code sends its events and session updates: the app's monitor adapter,
     * loaded once by name. Null while it cannot be loaded; the next call tries again.
     */
    public RequestCallback getCallback() {
        if (callback == null) {
            try {
                callback = (RequestCallback) Class.forName("com.ss.android.account.adapter.MonitorAdapter").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return callback;
    }
}
