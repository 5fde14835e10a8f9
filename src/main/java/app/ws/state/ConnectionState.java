/*
 * Five connection states, each carrying a distinct power-of-two code: 1, 2, 4, 8 and 16, from
 * CONNECTION_UNKNOWN to CONNECTED. getTypeValue and toString expose that code, and no other state
 * data is kept.
 */
package app.ws.state;

/**
 * websocket连接状态
 */
public enum ConnectionState {
    /**
     * UNKNOWN channel状态
     */
    CONNECTION_UNKNOWN(1 << 0),
    /**
     * connecting channel状态
     */
    CONNECTING(1 << 1),
    /**
     * connect failed channel状态
     */
    CONNECT_FAILED(1 << 2),
    /**
     * connect closed channel状态
     */
    CONNECT_CLOSED(1 << 3),
    /**
     * connected状态
     */
    CONNECTED(1 << 4);

    public final int mTypeValue;

    ConnectionState(int type) {
        mTypeValue = type;
    }

    public int getTypeValue() {
        return mTypeValue;
    }

    @Override
    public String toString() {
        return "ConnectionState{"
                + "State=" + mTypeValue
                + '}';
    }
}
