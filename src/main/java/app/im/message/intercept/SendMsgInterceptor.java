/*
 * Holds a send result, its trace timing and the crash option read from the SDK config. It reports
 * bad send state by throwing when crashing is enabled and by logging the exception otherwise.
 */
package app.im.message.intercept;

import app.conversation.sync.RequestCallback;
import app.im.model.SendResult;
import app.im.model.trace.TraceStep;
import app.im.model.trace.TraceTiming;
import app.util.CommonUtils;
import im.link.LinkLog;
import im.session.base.ImContext;

import java.util.concurrent.ConcurrentHashMap;

public class SendMsgInterceptor implements RequestCallback {

    public final SendResult imContext;
    public final TraceTiming sendStore;
    public final boolean crashEnabled;
    public ConcurrentHashMap<Integer, TraceStep> pendingSends = new ConcurrentHashMap<Integer, TraceStep>();

    public SendMsgInterceptor(SendResult imContext) {
        this.imContext = imContext;
        this.sendStore = imContext.trace;
        // Read only here, so a later config change does not alter this instance's behavior.
        this.crashEnabled = ImContext.getInstance().getConfig().sdkOptions.enableCrash;
    }

    public final boolean isZeroSeq(long seq) {
        return seq == 0;
    }

    public final void throwOrLogError(String msg) {
        // The prefix is added before the exception is built, so the thrown and the logged forms
        // carry the same text.
        msg = CommonUtils.concatStrings("throwOrLogStateError:", msg);
        IllegalArgumentException t = new IllegalArgumentException(msg);
        if (crashEnabled) {
            throw t;
        } else {
            LinkLog.logWithThrowable("imsdk", "SendMsgNetworkIntercept", t);
        }
    }
}
