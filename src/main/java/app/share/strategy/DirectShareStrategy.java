/*
 * Sends the prepared request straight through the WeChat SDK and returns sendReq's result, with no
 * file or permission steps.
 */
package app.share.strategy;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import j.g.x0.a.b.a.model.ShareContent;

public class DirectShareStrategy implements ShareStrategy {
    @Override
    public boolean send(Context context, IWXAPI wxApi, ShareContent data, SendMessageToWX.Req req) {
        return wxApi.sendReq(req);
    }
}
