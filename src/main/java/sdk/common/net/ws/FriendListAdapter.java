package sdk.common.net.ws;

import android.content.Context;
import android.net.Uri;

import com.bytedance.common.wschannel.WsChannelMultiProcessSharedProvider;

/**
 * Announces a changed shared value: notifies observers of the "key/type" uri of the provider.
 */
public class FriendListAdapter implements Runnable {
    public final WsChannelMultiProcessSharedProvider provider;
    public final String key;
    public final String type;

    public FriendListAdapter(WsChannelMultiProcessSharedProvider provider, String key, String type) {
        this.provider = provider;
        this.key = key;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            Context context = provider.getContext();
            Uri uri = WsChannelMultiProcessSharedProvider.buildContentUri(context, key, type);
            if (context != null && uri != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
        }
    }
}
