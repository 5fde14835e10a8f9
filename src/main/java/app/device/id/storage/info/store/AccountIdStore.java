package app.device.id.storage.info.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the ids as user data of the app's system account, so they outlive a data wipe. Until an
 * account is bound (DeviceIdManager.bindAccount) writes wait in pendingData and clears in
 * keysToClear; AccountSyncTask moves them onto the account.
 */
public class AccountIdStore extends IdStore {
    public final AccountManager accountManager;
    public volatile Account account;
    public final ConcurrentHashMap<String, String> pendingData = new ConcurrentHashMap<>();
    public List<String> keysToClear;

    public AccountIdStore(Context context) {
        AccountManager manager = null;
        try {
            manager = AccountManager.get(context);
        } catch (Throwable ignored) {
        }
        this.accountManager = manager;
    }

    @Override
    protected String read(String key) {
        Account current = account;
        if (current == null || accountManager == null) {
            return pendingData.get(key);
        }
        try {
            return accountManager.getUserData(current, key);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    protected synchronized void write(String key, String value) {
        Account current = account;
        if (current == null || accountManager == null) {
            if (value == null) {
                pendingData.remove(key);
            } else {
                pendingData.put(key, value);
            }
            return;
        }
        try {
            accountManager.setUserData(current, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void delete(String key) {
        pendingData.remove(key);
        Account current = account;
        if (current == null || accountManager == null) {
            if (keysToClear == null) {
                keysToClear = new ArrayList<>();
            }
            if (!keysToClear.contains(key)) {
                keysToClear.add(key);
            }
            return;
        }
        try {
            accountManager.setUserData(current, key, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
