/*
 * Cancel handler for a download progress dialog that, when the dialog is cancelled, passes the
 * stored share content, file name, directory and video URL to dispatchShare and does nothing else,
 * such as clearing a handler.
 */
package app.share2;

import android.content.DialogInterface;

import app.share.ShareController;
import j.g.x0.a.b.a.model.ShareContent;

/**
 * 下载检查转分享视频的取消监听
 */
public class ShareCancelListener implements DialogInterface.OnCancelListener {

    public final ShareContent shareModel;
    public final String fileName;
    public final String directory;
    public final String videoUrl;

    public ShareCancelListener(ShareHelper owner, ShareContent shareModel, String fileName, String directory, String videoUrl) {
        this.shareModel = shareModel;
        this.fileName = fileName;
        this.directory = directory;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ShareController.Holder.ImageLoader.dispatchShare(shareModel, fileName, directory, videoUrl);
    }
}
