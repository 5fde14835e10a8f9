package j.g.x0.a.b.a.model;

import j.g.x0.a.b.a.d.ShareChannel;

/**
 * The result of one share as a channel's callback reports it. code is the outcome: 10000 success,
 * 10001 cancelled, 10002 failed (10003 a warning); other values are the share layer's own error
 * codes, set before the platform answered. The platform's raw code and message are kept beside it
 * (WeChat's errCode/errStr, Douyin's errorCode/errorMsg).
 */
public class ShareData {
    public int code;
    public ShareChannel channel;

    public int errCode;
    public String errStr;

    public int errorCode;
    public String errorMsg;

    public ShareData(int code, ShareChannel channel) {
        this.code = code;
        this.channel = channel;
    }

    /**
     * Tells content's event callback, if any, that its share ended with code (one of the codes
     * above), on the content's channel.
     */
    public static void report(int code, ShareContent content) {
        if (content != null && content.getEventCallBack() != null) {
            content.getEventCallBack().onShareInfo(new ShareData(code, content.getShareChanelType()));
        }
    }

    /** The outcome kind handlers switch on (10000, 10001, 10002, 10003, ...). */
    public int getType() {
        return code;
    }

    /** The platform's message for the result, or null when it gave none. */
    public String getMessage() {
        return errorMsg != null ? errorMsg : errStr;
    }
}
