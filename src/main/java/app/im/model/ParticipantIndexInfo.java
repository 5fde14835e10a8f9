package app.im.model;

/**
 * Tracks a participant's index state in a conversation. minIndex, readIndex and readOrder only
 * move upward through the raise methods, each of which returns this so calls can be chained. clone
 * builds a fresh instance and replays the values through those same raise methods.
 */
public class ParticipantIndexInfo implements Cloneable {
    public String conversationId;
    public long minIndex = Long.MIN_VALUE;
    public long readIndex;
    public long readOrder = -1;
    public long uid;

    @Override
    public String toString() {
        return "ParticipantIndexInfo{" +
                "conversationId='" + conversationId + '\'' +
                ", uid=" + uid +
                ", minIndex=" + minIndex +
                ", readIndex=" + readIndex +
                ", readOrder=" + readOrder +
                '}';
    }

    @Override
    public ParticipantIndexInfo clone() {
        ParticipantIndexInfo clone = new ParticipantIndexInfo();
        clone.conversationId = this.conversationId;
        clone.uid = this.uid;
        // Each raise starts from the fresh instance's defaults (Long.MIN_VALUE, 0 and -1), so a
        // value copies over only when it exceeds that default.
        clone.raiseMinIndex(this.minIndex);
        clone.raiseReadIndex(this.readIndex);
        clone.raiseReadOrder(this.readOrder);
        return clone;
    }

    public ParticipantIndexInfo raiseMinIndex(long value) {
        // Keeps the larger value: with minIndex 10, raising to 7 leaves 10 and raising to 12 gives
        // 12.
        this.minIndex = this.minIndex < value ? value : this.minIndex;
        return this;
    }

    public ParticipantIndexInfo raiseReadIndex(long value) {
        this.readIndex = this.readIndex < value ? value : this.readIndex;
        return this;
    }

    public ParticipantIndexInfo raiseReadOrder(long value) {
        this.readOrder = this.readOrder < value ? value : this.readOrder;
        return this;
    }
}
