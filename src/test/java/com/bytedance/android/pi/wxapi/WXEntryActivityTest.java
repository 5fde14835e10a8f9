package com.bytedance.android.pi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.token.check.ShareManager;
import j.g.x0.a.b.a.listener.ShareHandler;
import j.g.x0.a.b.a.model.ShareData;

/** WeChat calls the app back on its WXEntryActivity when a share ends. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareResultReachesThePendingHandlerOnce() {
        ShareData[] got = new ShareData[1];
        ShareManager manager = ShareManager.InstanceHolder.instance;
        manager.shareSettings = (ShareHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ShareHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onShareInfo")) {
                        got[0] = (ShareData) args[0];
                    }
                    return null;
                });
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity.isFinishing());

        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancel.errStr = "cancel";
        activity.onResp(cancel);
        assertEquals(10001, got[0].code);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, got[0].errCode);
        assertNull(manager.shareSettings);

        got[0] = null;
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(ok);
        assertNull(got[0]);
    }
}
