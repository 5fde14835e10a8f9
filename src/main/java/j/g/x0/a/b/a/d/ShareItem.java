package j.g.x0.a.b.a.d;

import android.content.Context;
import android.view.View;

import j.g.x0.a.b.a.model.ShareContent;

/**
 * One entry of the share panel: the channel it shares to, its label and icon, and the share it
 * starts when picked.
 */
public interface ShareItem {

    ShareChannel getChannel();

    String getShareText();

    int getShareIconRes();

    String getShareDesc();

    int getShareFlags();

    void shareWith(Context context, View toolBarView, ShareContent shareContent);

    /** An icon loaded by URL when getShareIconRes gives none; empty when the item has none. */
    default String getIconUrl() {
        return "";
    }

    /** A string resource for the label, shown before getShareText; 0 when the item has none. */
    default int getTextRes() {
        return 0;
    }
}
