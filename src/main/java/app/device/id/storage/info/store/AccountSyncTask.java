package app.device.id.storage.info.store;

import android.accounts.Account;

import java.util.HashMap;
import java.util.Map;

/** Writes the ids an AccountIdStore collected before its account was bound onto that account. */
public class AccountSyncTask implements Runnable {
    public final AccountIdStore store;
    public final Account account;

    public AccountSyncTask(AccountIdStore store, Account account) {
        this.store = store;
        this.account = account;
    }

    @Override
    public void run() {
        Map<String, String> pending;
        synchronized (store) {
            pending = new HashMap<>(store.pendingData);
            store.pendingData.clear();
            store.keysToClear = null;
        }
        if (store.accountManager == null || account == null) {
            return;
        }
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            try {
                store.accountManager.setUserData(account, entry.getKey(), entry.getValue());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
