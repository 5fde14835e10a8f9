/*
 * Each flag holds a distinct single bit: 1 and 2.
 */
package app.msg.index;

public enum MsgFlag {
    FLAG_ATTACHMENT(1L),
    /**
     * The shift is evaluated as an int and widened to the long value 2.
     */
    FLAG_MSG_PROPERTY(0x1 << 1);

    public long value;

    MsgFlag(long value) {
        this.value = value;
    }
}
