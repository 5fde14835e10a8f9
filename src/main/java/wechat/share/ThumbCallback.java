/*
 * Receives loaded image bytes and finishes a pending share by attaching them as the message
 * thumbnail, then sending the message through the channel.
 */
package wechat.share;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import j.g.x0.a.b.a.model.ShareContent;
import app.share.bitmap.ByteArrayCallback;

public class ThumbCallback implements ByteArrayCallback {

    public final WXMediaMessage message;
    public final ShareContent request;
    public final WeChatChannel channel;

    public ThumbCallback(WeChatChannel channel, WXMediaMessage message, ShareContent request) {
        this.channel = channel;
        this.message = message;
        this.request = request;
    }


    @Override
    public void onBytes(byte[] array) {
        // The array is stored as given, even when null, and the send happens either way.
        message.thumbData = array;
        channel.sendMessage(message, channel.getScene(request), request);
    }
}
