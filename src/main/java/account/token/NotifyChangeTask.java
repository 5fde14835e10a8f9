/*
 * Runnable that, when run, builds a Uri from the provider's context plus the stored name and value
 * via OooO0O0, then broadcasts a content change on it with no specific observer.
 */
package account.token;

import android.net.Uri;

import com.ss.android.token.AuthTokenMultiProcessSharedProvider;

public class NotifyChangeTask implements Runnable {

    public final String value;
    public final AuthTokenMultiProcessSharedProvider provider;
    public final String name;

    public NotifyChangeTask(AuthTokenMultiProcessSharedProvider provider, String name, String value) {
        this.provider = provider;
        this.name = name;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        Uri uri = AuthTokenMultiProcessSharedProvider.OooO0O0(this.provider.getContext(), this.name, this.value);
        // Passing null as the observer lets every registered observer of that Uri receive the
        // change.
        this.provider.getContext().getContentResolver().notifyChange(uri, null);
    }
}
