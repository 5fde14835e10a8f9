/*
 * Immutable record of one channel's connection change, pairing a ConnectionState with its
 * ChannelType and channel id. All fields are final and set only by the constructor, and toString
 * prints all three.
 */
package app.ws.state;

/**
 * websocket channel连接状态pojo
 */
public class ConnectEvent {
    /**
     * channel类型
     */
    public final ChannelType type;
    /**
     * 连接状态
     */
    public final ConnectionState state;
    /**
     * channel id
     */
    public final int channelId;


    /**
     * The arguments come in the order state, type, id, which differs from the field declaration
     * order.
     */
    public ConnectEvent(ConnectionState connectionState, ChannelType type, int channelId) {
        this.state = connectionState;
        this.type = type;
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "ConnectEvent{"
                + "mType=" + type
                + ", connectionState=" + state
                + ", mChannelId=" + channelId
                + '}';
    }
}
