/*
 * Lets a caller supply the channel string for a Context; setChannelProvider stores it in
 * DeviceRegistrar.
 */
package app.device.id;

import android.content.Context;

public interface ChannelProvider {
    String getChannel(Context context);
}
