/*
 * Runnable that tells content observers that one setting changed. It rebuilds the URI for the key
 * and type from the provider's context and calls notifyChange on it.
 */
package app.push.util.settings;

import android.content.ContentProvider;
import android.net.Uri;

import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

public class ProviderNotifier implements Runnable {
  public final String key;
  public final String type;
  public final PushMultiProcessSharedProvider provider;

  public ProviderNotifier(PushMultiProcessSharedProvider provider, String key, String type) {
    this.provider = provider;
    this.key = key;
    this.type = type;
  }

  @Override
  public void run() {
    ContentProvider contentProvider = this.provider;
    Uri uri = PushMultiProcessSharedProvider.buildUri(contentProvider.getContext(), key, type);
    // A null observer means no registered observer is left out of the notification.
    contentProvider.getContext().getContentResolver()
        .notifyChange(uri, null);
  }
}
