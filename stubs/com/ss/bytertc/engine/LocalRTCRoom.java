// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): a room of
// LocalRTCEngine. It connects to no server, so no room events ever arrive; it keeps what is set on
// it (handler, published streams, visibility, remote volumes) until destroy().
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

class LocalRTCRoom extends IRTCRoom {
    final String roomId;
    IRTCRoomEventHandler handler;
    String token;
    UserInfo userInfo;
    boolean visible = true;
    boolean destroyed;
    final EnumSet<RTCEngine.MediaStreamType> published = EnumSet.noneOf(RTCEngine.MediaStreamType.class);
    final Map<String, Integer> remoteVolumes = new HashMap<>();

    LocalRTCRoom(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
    }

    /** Accepts the request (0); with no server, no join result follows. A destroyed room refuses (-1). */
    @Override
    public int joinRoom(String token, UserInfo userInfo, MultiRoomConfig config) {
        if (destroyed) {
            return -1;
        }
        this.token = token;
        this.userInfo = userInfo;
        return 0;
    }

    @Override
    public void publishStream(RTCEngine.MediaStreamType type) {
        published.add(type);
    }

    @Override
    public void unpublishStream(RTCEngine.MediaStreamType type) {
        published.remove(type);
    }

    @Override
    public void setUserVisibility(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setRemoteAudioPlaybackVolume(String uid, int volume) {
        remoteVolumes.put(uid, volume);
    }

    /** Forgets the join and stops publishing. */
    @Override
    public void leaveRoom() {
        token = null;
        userInfo = null;
        published.clear();
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler = null;
        published.clear();
        remoteVolumes.clear();
    }
}
