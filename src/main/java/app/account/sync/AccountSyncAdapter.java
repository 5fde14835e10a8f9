/*
 * Sync adapter that performs no data transfer itself; each sync run starts the service whose
 * action is the package name plus ".account.sync.adapter.service". The SyncResult is never
 * touched, and any failure to start the service is swallowed.
 */
package app.account.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        try {
            String packageName = getContext().getPackageName();
            Intent intent = new Intent(packageName + ".account.sync.adapter.service");
            // Setting the package makes the intent explicit to this app, which startService
            // requires for implicit actions on Android 5.0 and later.
            intent.setPackage(packageName);
            getContext().startService(intent);
        } catch (Throwable t) {
        }
    }
}
