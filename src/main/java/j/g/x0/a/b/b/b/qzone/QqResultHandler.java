/*
 * Turns QQ SDK share outcomes into ShareData results for the pending ShareManager listener. A
 * single static IUiListener is shared by every instance, and QqShareHandler also passes it when
 * starting a share, so all SDK share results go through it. handleActivityResult forwards the host
 * activity's result to Tencent.onActivityResultData, which dispatches to that listener.
 */
package j.g.x0.a.b.b.b.qzone;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.share.channel.ChannelResultHandler;
import app.token.check.ShareManager;
import j.g.x0.a.b.a.listener.ShareHandler;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.d.ShareChannel;

public class QqResultHandler implements ChannelResultHandler {
    /**
     * Each callback uses a fixed code: complete 10000, cancel 10001, error 10002, warning 10003.
     * The pending listener is cleared after delivery, so only the first callback per share is
     * reported; with no pending listener the result is dropped.
     */
    public static IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object detail) {
            ShareData shareData = new ShareData(10000, ShareChannel.QQ);
            shareData.errorMsg = detail.toString();
            ShareHandler ugShareBackNav = ShareManager.InstanceHolder.instance.shareSettings;
            if (ugShareBackNav != null) {
                ugShareBackNav.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }

        @Override
        public void onError(UiError error) {
            ShareData shareData = new ShareData(10002, ShareChannel.QQ);
            shareData.errorCode = error.errorCode;
            // Message and detail are joined with no separator, so "bad" and "(x)" give "bad(x)".
            shareData.errorMsg = error.errorMessage + error.errorDetail;
            ShareHandler ugShareBackNav = ShareManager.InstanceHolder.instance.shareSettings;
            if (ugShareBackNav != null) {
                ugShareBackNav.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }

        @Override
        public void onCancel() {
            ShareData shareData = new ShareData(10001, ShareChannel.QQ);
            ShareHandler ugShareBackNav = ShareManager.InstanceHolder.instance.shareSettings;
            if (ugShareBackNav != null) {
                ugShareBackNav.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }

        @Override
        public void onWarning(int i) {
            ShareData shareData = new ShareData(10003, ShareChannel.QQ);
            shareData.errorCode = i;
            ShareHandler ugShareBackNav = ShareManager.InstanceHolder.instance.shareSettings;
            if (ugShareBackNav != null) {
                ugShareBackNav.onShareInfo(shareData);
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }
    };
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
