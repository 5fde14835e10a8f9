/*
 * Activity that receives WeChat's result intent after a share, passes it to an IWXAPI built with
 * the configured WeChat app id, and then closes. Only send-message responses are handled. Each
 * becomes a ShareData whose code separates success, user cancel and any other error, and it goes
 * to the ShareHandler stored on the ShareManager singleton. That handler is then cleared.
 */
package app.share.entry;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.ShareController;
import j.g.x0.a.b.a.listener.ShareHandler;
import j.g.x0.a.b.a.model.ShareData;
import app.token.check.ShareManager;

/**
 * 处理分享之后的回调
 */
public class WxEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = ShareController.instance.getWechatId();
        IWXAPI api = null;
        // Without an app id no API is built, so the intent is ignored and the activity simply
        // finishes.
        if (!TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(this, appId, true);
        }
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        // finish is reached on every path through onCreate, so the screen closes even when no API
        // was created.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            ShareManager shareManager = ShareManager.InstanceHolder.instance;
            ShareData shareData = new ShareData(10014, shareManager.shareItemType);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                shareData.code = 10000;
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareData.code = 10001;
            } else {
                shareData.code = 10002;
            }
            shareData.errCode = baseResp.errCode;
            shareData.errStr = baseResp.errStr;
            ShareHandler handler = shareManager.shareSettings;
            if (handler != null) {
                handler.onShareInfo(shareData);
                // Clearing the handler stops a repeated response from being reported to the same
                // listener twice.
                ShareManager.InstanceHolder.instance.shareSettings = null;
            }
        }
    }
}
