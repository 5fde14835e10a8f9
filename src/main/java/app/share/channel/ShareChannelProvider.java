/*
 * Describes a share channel: its filter, name, icon, package and result handler.
 */
package app.share.channel;

import android.content.Context;

public interface ShareChannelProvider {
	ShareFilter getChannel(Context context);

	boolean needFiltered();

	String getChannelName();

	ChannelResultHandler getChannelHandler();

	int getChannelIcon();

	String getPackageName();
}
