/*
 * Dialog click handler that copies the chosen channel into the activity's channel text field, then
 * closes the dialog.
 */
package gecko.debug.ui;

import android.content.DialogInterface;

import com.bytedance.geckox.debugtool.ui.GeckoXUpdateTargetChannelActivity;

public class ChannelSelectListener implements DialogInterface.OnClickListener {
    public final GeckoXUpdateTargetChannelActivity activity;
    public final CharSequence[] channels;

    public ChannelSelectListener(GeckoXUpdateTargetChannelActivity activity, CharSequence[] channels) {
        this.activity = activity;
        this.channels = channels;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        // index is the tapped item's position, so channels must match the array the dialog lists,
        // in the same order.
        activity.channelText.setText(channels[index]);
        dialogInterface.dismiss();
    }
}
