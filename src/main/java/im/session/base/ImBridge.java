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

    /**
     * The host's switch for the local message index (MsgIndexBuilder indexes stored messages only
     * while it is enabled); null when the host provides none, which leaves indexing off.
     */
    MsgIndexSwitch getAttachment();

    /**
     * Whether the local message index is built.
     */
    interface MsgIndexSwitch {
        boolean isEnabled();
    }
}
