/*
 * Adds an image to the caller's URI list once its path is ready and starts the share task with the
 * whole list; a cancel is only reported.
 */
package share.channel.impl;

import android.content.Context;
import android.net.Uri;

import account.api.job.ShareUtilsKt;
import app.listener2.AuthListener;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.ShareContent;

import java.util.ArrayList;

public final class ImageShareCallback implements AuthListener {
    public final Context context;
    public final ArrayList imageUris;
    public final ShareChannel channelType;
    public final ShareContent shareRequest;

    public ImageShareCallback(Context context, ArrayList imageUris, ShareChannel channelType, ShareContent shareRequest) {
        this.context = context;
        this.imageUris = imageUris;
        this.channelType = channelType;
        this.shareRequest = shareRequest;
    }

    @Override
    public void onResult(String imagePath) {
        // A path that yields no MediaStore Uri adds nothing, but the task still runs with the
        // entries already in the list.
        Uri uri = ShareUtilsKt.getMediaStoreUri(context, imagePath, false);
        if (uri != null) {
            // Mutates the list passed to the constructor, so the caller's list grows too.
            imageUris.add(uri);
        }
        ShareUtilsKt.runShareTask(context, channelType, shareRequest, imageUris);
    }

    @Override
    public void onCancel() {
        ShareData.report(10055, shareRequest);
    }
}
