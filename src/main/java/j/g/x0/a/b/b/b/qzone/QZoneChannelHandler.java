/*
 * Passes QZone share results from the Tencent SDK to the ShareHandler currently stored in
 * ShareManager's singleton. QZoneChannel hands the static listener to the SDK, and
 * handleActivityResult sends activity results back to it through Tencent.onActivityResultData.
 * Each callback builds a ShareData for the QZONE channel with a fixed status: 10000 complete,
 * 10001 cancel, 10002 error, 10003 warning. The stored handler is called and then cleared, so a
 * later callback finds null and is dropped. If no handler is stored, results are ignored.
 */
package j.g.x0.a.b.b.b.qzone;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import j.g.x0.a.b.a.listener.ShareHandler;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.d.ShareChannel;
import app.share.channel.ChannelResultHandler;
import app.token.check.ShareManager;

public class QZoneChannelHandler implements ChannelResultHandler {

    public static IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ShareData shareData = new ShareData(10000, ShareChannel.QZONE);
            // The SDK's completion object is kept as text in errorMsg, even on success.
            shareData.errorMsg = o.toString();
            ShareHandler shareHandler = ShareManager.InstanceHolder.instance.shareSettings;
            if (shareHandler != null) {
                shareHandler.onShareInfo(shareData);
                // Clearing the handler means each stored handler receives at most one result.
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }

        @Override
        public void onError(UiError uiError) {
            ShareData shareData = new ShareData(10002, ShareChannel.QZONE);
            shareData.errorCode = uiError.errorCode;
            // Message and detail are joined with no separator.
            shareData.errorMsg = uiError.errorMessage + uiError.errorDetail;
            ShareHandler shareHandler = ShareManager.InstanceHolder.instance.shareSettings;
            if (shareHandler != null) {
                shareHandler.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }

        @Override
        public void onCancel() {
            ShareData shareData = new ShareData(10001, ShareChannel.QZONE);
            ShareHandler shareHandler = ShareManager.InstanceHolder.instance.shareSettings;
            if (shareHandler != null) {
                shareHandler.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }

        @Override
        public void onWarning(int i) {
            ShareData shareData = new ShareData(10003, ShareChannel.QZONE);
            // The SDK's warning value is passed on as the error code.
            shareData.errorCode = i;
            ShareHandler shareHandler = ShareManager.InstanceHolder.instance.shareSettings;
            if (shareHandler != null) {
                shareHandler.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }
    };

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The static method always routes to the one static listener, so any handler instance
        // works the same.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

}
