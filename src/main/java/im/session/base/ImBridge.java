package im.session.base;

/**
 * What the host app provides to the IM layer, held in ImContext.bridge.
 */
public interface ImBridge {
    /**
     * The signed-in user's id, 0 when nobody is signed in.
     */
    long getUid();

    /**
     * True when client metrics must not be reported (ReportManager drops them).
     */
    boolean isReportDisabled();
}
