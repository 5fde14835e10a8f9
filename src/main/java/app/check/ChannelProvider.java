/*
 * Supplies a channel string for a given Android Context.
 */
package app.check;

import android.content.Context;

public interface ChannelProvider {
    String getChannel(Context context);
}
