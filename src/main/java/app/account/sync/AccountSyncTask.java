/*
 * Runnable that moves the account work onto the host executor of the given AccountSync. When
 * logged in, the first run removes all accounts of the app type, sets a preference flag so this
 * happens only once, and waits a second. It then calls syncCurrentAccount. When logged out, it
 * calls addAutoSyncAccount instead.
 */
package app.account.sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

public class AccountSyncTask implements Runnable {
    public final AccountSync accountSync;

    public AccountSyncTask(AccountSync accountSync) {
        this.accountSync = accountSync;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Needs host set before run is called; a null host throws here, before any work is queued.
        this.accountSync.host.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (AccountSyncTask.this.accountSync.account.isLogin()) {
                    Objects.requireNonNull(AccountSyncTask.this.accountSync);
                    SharedPreferences sharedPreferences = AccountSyncTask.this.accountSync.context.getSharedPreferences("account_sdk_settings_sp", Context.MODE_PRIVATE);
                    // all synced accounts are removed only once; the flag remembers it
                    if (!sharedPreferences.getBoolean("account_sync_remove_account", false)) {
                        AccountSyncTask.this.accountSync.removeAllAccounts();
                        // The flag is written only after the removal has run; apply saves it
                        // asynchronously.
                        sharedPreferences.edit().putBoolean("account_sync_remove_account", true).apply();
                        try {
                            // Leaves one second between removing the accounts and
                            // syncCurrentAccount adding the current one back.
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    AccountSyncTask.this.accountSync.syncCurrentAccount();
                    return;
                }
                AccountSyncTask.this.accountSync.addAutoSyncAccount();
            }
        });
    }
}
