/*
 * Receives activity results for a share channel.
 */
package app.share.channel;

import android.content.Intent;

public interface ChannelResultHandler {
	void handleActivityResult(int requestCode, int resultCode, Intent data);
}
