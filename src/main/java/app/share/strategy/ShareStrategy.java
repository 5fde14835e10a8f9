/*
 * Contract for one way of delivering a built WeChat send request; send returns whether it was sent
 * or scheduled.
 */
package app.share.strategy;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import j.g.x0.a.b.a.model.ShareContent;

public interface ShareStrategy {
    boolean send(Context context, IWXAPI wxApi, ShareContent data, SendMessageToWX.Req req);
}
