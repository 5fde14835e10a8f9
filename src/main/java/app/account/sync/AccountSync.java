/*
 * Mirrors the app's login state into Android accounts whose type is the package name. When an
 * account event shows the login state has flipped, work is handed to the host executor. That work
 * removes every such account, then registers either the current user's account or an account named
 * after the app label for a logged-out user. Each registered account gets periodic sync on the
 * authority package name plus ".AccountSyncProvider", at the host's interval. AccountManager
 * lookups and additions go through two static gates that call the platform only when
 * PrivateApiReportHelper allows it. The fields account, context and host must be set before any
 * method here runs.
 */
package app.account.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import account.request.RequestCallback;
import account.api.job.AccountSdkProvider;
import account.sdk.AccountSdkHolder;
import app.util.CommonUtils;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.BDAccountEventListener;
import com.bytedance.sdk.account.api.IBDAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSync implements BDAccountEventListener {
    public static final AccountSync INSTANCE = new AccountSync();
    public IBDAccount account;
    public Context context;
    /**
     * The last login state seen; onReceiveAccountEvent compares against it so work runs only when
     * the state changes.
     */
    public boolean loggedIn;
    public volatile SyncEnvironment host;
    public Handler handler;
    public volatile boolean syncing;
    public final List<SyncListener> listeners = new ArrayList();

    /**
     * Supplied by the host app. It provides the executor for the account work, the device id
     * written into the shared info, and the sync period in seconds (addPeriodicSync takes seconds;
     * zero or less turns syncing off). It also provides the flag that decides whether share info
     * is saved.
     */
    public interface SyncEnvironment {
        void execute(Runnable runnable);

        String getDeviceId();

        long getSyncInterval();

        boolean isLogin2();
    }

    public interface SyncListener {
        void onSync();
    }

    /**
     * The password and user data arguments are ignored and nulls are passed. When the call is not
     * allowed it reports the call and returns false without adding anything.
     */
    public static boolean addAccountSafely(com.bytedance.knot.base.Context knotContext, Account account, String password, Bundle userData) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.addAccountExplicitly", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return ((AccountManager) knotContext.targetObject).addAccountExplicitly(account, null, null);
        }
        CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.addAccountExplicitly", "PRIVATE_API_CALL", "addAccountExplicitly");
        return false;
    }

    /**
     * Returns null when the call is not allowed, so every caller must cope with a null array.
     */
    public static Account[] getAccountsByTypeSafely(com.bytedance.knot.base.Context knotContext, String type) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.getAccountsByType", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return ((AccountManager) knotContext.targetObject).getAccountsByType(type);
        }
        CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.getAccountsByType", "PRIVATE_API_CALL", "getAccountsByType");
        return null;
    }

    /**
     * Keeps exactly the current user's account. Accounts of the app type with other names are
     * removed; if none matches, a new one is added. For example, with accounts u1 and u2 and user
     * u2, u1 is removed, found is true and nothing is added.
     */
    public void syncCurrentAccount() {
        String userName = this.account.getUserName();
        try {
            // Does nothing when logged out or when the name is empty, because an Account cannot be
            // built without a name.
            if (this.account == null || !this.account.isLogin() || TextUtils.isEmpty(userName)) {
                return;
            }
            AccountManager accountManager = AccountManager.get(this.context);
            String packageName = this.context.getPackageName();
            boolean found = false;
            // A null result, when the lookup is not allowed, leaves found false, so the method
            // falls through to adding the account.
            Account[] accountsByTypeSafely = getAccountsByTypeSafely(com.bytedance.knot.base.Context.createInstance(accountManager, this,
                    "com/bytedance/sdk/account/sync/AccountSync", "addCurrentLoginAccount", ""), packageName);
            // accounts of other users are removed, the current user's one is kept
            if (accountsByTypeSafely != null) {
                int length = accountsByTypeSafely.length;
                int i = 0;
                boolean matched = false;
                while (i < length) {
                    Account account = accountsByTypeSafely[i];
                    if (!userName.equals(account.name)) {
                        accountManager.removeAccount(account, null, null);
                    } else {
                        matched = true;
                    }
                    i++;
                }
                found = matched;
            }
            if (!found) {
                Account currentAccount = new Account(userName, this.context.getPackageName());
                if (addAccountSafely(com.bytedance.knot.base.Context.createInstance(AccountManager.get(this.context), this,
                        "com/bytedance/sdk/account/sync/AccountSync", "addCurrentLoginAccount", ""), currentAccount, null, null)) {
                    // Periodic sync is configured only when the account was actually added.
                    setupPeriodicSync(currentAccount, this.context, this.host.getSyncInterval());
                }
                // Share info is written whenever no match was found and the host flag is set,
                // whatever the result of the add above.
                if (this.host.isLogin2()) {
                    saveShareAccountInfo(currentAccount);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Registers an account named after the app label, but only while logged out; the logged-in
     * case is handled by syncCurrentAccount. Any failure is swallowed.
     */
    public void addAutoSyncAccount() {
        String label;
        Context context = this.context;
        long syncInterval = this.host.getSyncInterval();
        if (context == null) {
            return;
        }
        try {
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // A labelRes of 0 means the app label is a literal string rather than a resource, so
            // nonLocalizedLabel is read instead.
            if (applicationInfo.labelRes == 0) {
                label = applicationInfo.nonLocalizedLabel.toString();
            } else {
                label = context.getString(applicationInfo.labelRes);
            }
            if (TextUtils.isEmpty(label) || TextUtils.isEmpty(packageName) || AccountSdkProvider.getAccount(context).isLogin()) {
                return;
            }
            Account syncAccount = new Account(label, packageName);
            addAccountSafely(com.bytedance.knot.base.Context.createInstance(AccountManager.get(context), this,
                    "com/bytedance/sdk/account/sync/AccountSync", "addAutoSyncAccount", ""), syncAccount, null, null);
            setupPeriodicSync(syncAccount, context, syncInterval);
        } catch (Throwable t) {
        }
    }

    /**
     * A positive interval marks the account syncable, enables automatic sync and schedules a
     * periodic sync with empty extras. For example, 3600 gives an hourly sync. Zero or a negative
     * interval only marks the account not syncable.
     */
    public final void setupPeriodicSync(Account account, Context context, long interval) {
        try {
            if (interval > 0) {
                ContentResolver.setIsSyncable(account, getSyncAuthority(context), 1);
                ContentResolver.setSyncAutomatically(account, getSyncAuthority(context), true);
                ContentResolver.addPeriodicSync(account, getSyncAuthority(context), new Bundle(), interval);
            } else {
                ContentResolver.setIsSyncable(account, getSyncAuthority(context), 0);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * For package a.b this gives a.b.AccountSyncProvider; all three ContentResolver calls above
     * must use the same authority.
     */
    public final String getSyncAuthority(Context context) {
        return TextUtils.concat(context.getPackageName(), ".AccountSyncProvider").toString();
    }

    /**
     * Removes every account of the app's type. When the lookup is not allowed it returns null, the
     * for-each throws NullPointerException, and the catch leaves nothing removed.
     */
    public void removeAllAccounts() {
        try {
            AccountManager accountManager = AccountManager.get(this.context);
            String packageName = this.context.getPackageName();
            for (Account account : getAccountsByTypeSafely(com.bytedance.knot.base.Context.createInstance(accountManager, this,
                    "com/bytedance/sdk/account/sync/AccountSync", "removeAccounts", ""), packageName)) {
                accountManager.removeAccount(account, null, null);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Stores a JSON summary of the session as user data on the account under
     * account_sync_share_account_info. It then reports the outcome as an event with result 1, or
     * result 0 and error_msg. The session key is encrypted with EncryptorUtil and Base64-encoded
     * without line breaks.
     */
    public final void saveShareAccountInfo(Account account) {
        String errorMsg;
        boolean saved;
        try {
            int online = this.account.isLogin() ? 1 : 0;
            String secUserId = this.account.getSecUserId();
            String userName = this.account.getUserName();
            String sessionKey = this.account.getSessionKey();
            String avatarUrl = this.account.getAvatarUrl();
            String deviceId = this.host.getDeviceId();
            errorMsg = null;
            byte[] encrypted;
            // An empty session key, or a null from encrypt, leaves shareInfo null and ends as the
            // "generate share account info error" failure.
            if (!TextUtils.isEmpty(sessionKey)) {
                encrypted = EncryptorUtil.encrypt(sessionKey.getBytes(), sessionKey.getBytes().length);
            } else {
                encrypted = null;
            }
            String shareInfo = null;
            if (encrypted != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_session", Base64.encodeToString(encrypted, Base64.NO_WRAP));
                    jsonObject.put("sec_user_id", secUserId);
                    jsonObject.put("user_name", userName);
                    jsonObject.put("user_avatar", avatarUrl);
                    jsonObject.put("account_online", online);
                    // Putting a null value into a JSONObject removes the key, so account_extra
                    // never appears in the output.
                    jsonObject.put("account_extra", null);
                    jsonObject.put("account_type", 0);
                    jsonObject.put("from_install_id", deviceId);
                    shareInfo = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(shareInfo)) {
                AccountManager.get(this.context).setUserData(account, "account_sync_share_account_info", shareInfo);
                saved = true;
            } else {
                errorMsg = "generate share account info error";
                saved = false;
            }
        } catch (Throwable t) {
            // Any throw, including from the host or AccountManager, is turned into a failed result
            // that carries the exception message.
            errorMsg = t.getMessage();
            saved = false;
        }
        Bundle bundle = new Bundle();
        if (saved) {
            bundle.putInt("result", 1);
        } else {
            bundle.putInt("result", 0);
            bundle.putString("error_msg", errorMsg);
        }
        try {
            RequestCallback callback = AccountSdkHolder.getInstance().getCallback();
            // The event is sent only when a callback is registered; the bundle entries are copied
            // into the JSON one key at a time, next to two fixed parameters.
            if (callback != null) {
                JSONObject eventParams = new JSONObject();
                Set<String> keys = bundle.keySet();
                if (keys != null && keys.size() > 0) {
                    for (String key : keys) {
                        eventParams.put(key, bundle.get(key));
                    }
                }
                eventParams.put("passport-sdk-version", 2);
                eventParams.put("params_for_special", "uc_login");
                callback.onEvent("account_sync_set_share_account_info", eventParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event's content is not read; only a flip of isLogin against loggedIn triggers work.
     */
    @Override // com.bytedance.sdk.account.api.BDAccountEventListener
    public void onReceiveAccountEvent(BDAccountEvent event) {
        if (this.account == null || this.loggedIn == this.account.isLogin()) {
            return;
        }
        // Updated before the host check, so if host is null the change is recorded but no account
        // work is ever scheduled for it.
        this.loggedIn = this.account.isLogin();
        if (this.host != null) {
            this.host.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Clearing first means the re-add below always starts from an empty set of
                    // accounts of this type.
                    AccountSync.this.removeAllAccounts();
                    if (AccountSync.this.account.isLogin()) {
                        AccountSync.this.syncCurrentAccount();
                        Objects.requireNonNull(AccountSync.this);
                    } else {
                        AccountSync.this.addAutoSyncAccount();
                    }
                }
            });
        }
    }
}
