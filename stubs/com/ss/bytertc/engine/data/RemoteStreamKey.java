// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): names a remote
// stream by room and user.
package com.ss.bytertc.engine.data;

public class RemoteStreamKey {

    public final String roomId;
    public final String userId;

    public RemoteStreamKey(String roomId, String userId) {
        this.roomId = roomId;
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }
}
